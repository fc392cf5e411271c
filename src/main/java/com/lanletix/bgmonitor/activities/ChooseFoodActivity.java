package com.lanletix.bgmonitor.activities;

import android.os.Bundle;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.fragments.overview.FoodFragment;

/**
 * Food picker: shows the food lists in choose mode. Tapping a food returns it to the caller under
 * "food" with RESULT_OK (done by the list fragment); back returns RESULT_CANCELED.
 */
public class ChooseFoodActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_food);

        // A FoodFragment made without arguments is in choose mode. After recreation the fragment
        // manager restores the one already added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.choose_food_container, new FoodFragment(), "choose_food")
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
