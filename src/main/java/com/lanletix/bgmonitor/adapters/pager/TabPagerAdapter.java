/*
 * Supplies two food tabs, FoodApiSearchFragment at 0 and FoodDatabaseFragment at 1, with titles
 * from the application context. The searchEnabled flag given to the constructor goes unchanged to
 * both fragments. Positions other than 0 and 1 give null.
 */
package com.lanletix.bgmonitor.adapters.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.fragments.food.FoodApiSearchFragment;
import com.lanletix.bgmonitor.fragments.food.FoodDatabaseFragment;

public final class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fixed at construction, so both tabs always get the same value.
     */
    private final boolean searchEnabled;

    public TabPagerAdapter(FragmentManager fragmentManager, boolean searchEnabled) {
        super(fragmentManager);
        this.searchEnabled = searchEnabled;
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return FoodApiSearchFragment.newInstance(searchEnabled);
            }
            case 1: {
                return FoodDatabaseFragment.newInstance(searchEnabled);
            }
        }
        return null;
    }

    @Override
    public final int getCount() {
        // Must match the two cases in getItem and getPageTitle.
        return 2;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        Context context = BgMonitorApp.getAppContext();
        switch (position) {
            case 0: {
                return context.getString(R.string.food_api_title);
            }
            case 1: {
                return context.getString(R.string.food_database_title);
            }
        }
        return null;
    }
}
