package com.lanletix.bgmonitor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.pager.FoodPagerAdapter;
import com.lanletix.bgmonitor.database.FoodManager;
import com.lanletix.bgmonitor.fragments.EditImageFragment;
import com.lanletix.bgmonitor.fragments.FoodFragment2;
import com.lanletix.bgmonitor.fragments.FoodImageFragment;
import com.lanletix.bgmonitor.fragments.SafeDialogFragment;
import com.lanletix.bgmonitor.models.Food;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.IntentHelper;

/**
 * Edit screen for one food with two pages: the form at index 0 and the image at 1. The food comes
 * from "editfood_food" (a search result not stored yet) or is loaded by "_id"; without either a new
 * food is made. "editfood_back_button_cancels" makes back discard the edits, and with
 * "editfood_parent_handles_delete" delete only reports "editfood_deleted_food_id" to the caller.
 */
public class EditFoodActivity extends EditImageBaseActivity {
    private boolean parentHandlesDelete;
    private boolean backButtonCancels;

    private Food originalFood;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        this.parentHandlesDelete = intent.getBooleanExtra("editfood_parent_handles_delete", false);
        this.backButtonCancels = intent.getBooleanExtra("editfood_back_button_cancels", false);

        Food food;
        // On recreation the pages restore their own edits; only the baseline comes from the
        // saved state.
        if (savedInstanceState != null) {
            this.originalFood = savedInstanceState.getParcelable("editfood_original_food");
            food = this.originalFood;
        } else {
            if (intent.hasExtra("editfood_food")) {
                food = intent.getParcelableExtra("editfood_food");
            } else {
                long foodId = intent.getLongExtra("_id", -1);
                food = FoodManager.loadFood(foodId == -1 ? null : foodId);
            }
            this.originalFood = new Food(food);
        }

        setupTabs(new FoodPagerAdapter(getSupportFragmentManager(), new Food(food)), 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("editfood_original_food", this.originalFood);
        super.onSaveInstanceState(outState);
    }

    private Food buildFoodFromForm() {
        FoodFragment2 form = getFoodFragment();
        form.updateFoodFromFields();
        Food newFood = new Food(form.food);

        EditImageFragment imageFragment = getImageFragment();
        // The image page may not exist yet; the food then keeps the image it came with.
        if (imageFragment != null) {
            newFood.setImageData(imageFragment.imageModel.getImageData());
        }
        return newFood;
    }

    /**
     * An empty new food is discarded with RESULT_CANCELED. Otherwise the food is stored, and the
     * screen closes with RESULT_OK only if storing succeeded.
     */
    @Override
    protected final void save(boolean sharing) {
        Food newFood = buildFoodFromForm();

        if (newFood.isEmpty() && newFood.getDatabaseId() == null) {
            cancelEdit();
            return;
        }

        boolean result;
        if (newFood.getDatabaseId() == null) {
            result = FoodManager.saveFood(newFood);
        } else {
            result = FoodManager.updateFood(newFood, this.originalFood);
        }

        if (result) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, R.string.toast_food_invalid, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (this.backButtonCancels) {
            cancelEdit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The form page gets the food menu; the image page gets its menu from the superclass.
        if (getCurrentPageIndex() == 0) {
            inflater.inflate(R.menu.menu_edit_food, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is shown as a done icon and saves.
                closeWithoutSaving();
                return true;

            case R.id.menu_edit_cancel:
                cancelEdit();
                return true;

            case R.id.menu_edit_delete:
                Long oldFoodId = this.originalFood.getDatabaseId();
                if (oldFoodId != null) {
                    if (this.parentHandlesDelete) {
                        Intent data = new Intent();
                        data.putExtra("editfood_deleted_food_id", oldFoodId.longValue());
                        setResult(RESULT_OK, data);
                    } else {
                        setResult(FoodManager.deleteFood(oldFoodId) ? RESULT_OK : RESULT_CANCELED);
                    }
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                return true;

            case R.id.menu_edit_share:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Share, "Share", "Press", "Share food");
                IntentHelper.shareItem(this, buildFoodFromForm());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private FoodFragment2 getFoodFragment() {
        return (FoodFragment2) getPage(0);
    }

    @Override
    public final boolean acceptFragment(SafeDialogFragment fragment) {
        // Each page is accepted only while it is the current one.
        int pageIndex = getCurrentPageIndex();
        if (fragment instanceof FoodFragment2) {
            return pageIndex == 0;
        } else if (fragment instanceof FoodImageFragment) {
            return pageIndex == 1;
        }
        return false;
    }

    @Override
    protected final int getImagePageIndex() {
        return 1;
    }
}
