/*
 * Supplies two pages for editing a food, its details and its image, titled from the application
 * context. Positions other than 0 and 1 give null.
 */
package com.lanletix.bgmonitor.adapters.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.fragments.FoodFragment2;
import com.lanletix.bgmonitor.fragments.FoodImageFragment;
import com.lanletix.bgmonitor.models.Food;

public final class FoodPagerAdapter extends FragmentPagerAdapter {
    private Food food;

    public FoodPagerAdapter(FragmentManager fm, Food food) {
        super(fm);
        // Kept as given; both pages are built from this same object.
        this.food = food;
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return FoodFragment2.newInstance(this.food);
            }
            case 1: {
                // The image page gets only the food's image data, not the food.
                return FoodImageFragment.newInstance(this.food.getImageData());
            }
        }
        return null;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        Context context = BgMonitorApp.getAppContext();
        switch (position) {
            case 0: {
                // Both titles are looked up on each call, not stored.
                return context.getString(R.string.editfood_title);
            }
            case 1: {
                return context.getString(R.string.editimage_title);
            }
        }
        return null;
    }
}
