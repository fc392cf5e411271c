/*
 * Supplies two pages for editing list filters, the general filter settings and the tag selection,
 * with titles from the application context. Both pages are built from the same Filters object
 * given to the constructor. Positions other than 0 and 1 give null.
 */
package com.lanletix.bgmonitor.adapters.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.fragments.FilterTagsFragment;
import com.lanletix.bgmonitor.fragments.FiltersFragment;
import com.lanletix.bgmonitor.models.Filters;

public final class FilterPagerAdapter extends FragmentPagerAdapter {
    private Filters filters;

    public FilterPagerAdapter(FragmentManager fm, Filters filters) {
        super(fm);
        // Stored as given, without a copy, unlike the entry in EntryPagerAdapter.
        this.filters = filters;
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return FiltersFragment.newInstance(this.filters);
            }
            case 1: {
                // The tag page receives only the filters' tag ids.
                return FilterTagsFragment.newInstance(this.filters.tagIds);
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
                return context.getString(R.string.menu_filter);
            }
            case 1: {
                return context.getString(R.string.tags_title);
            }
        }
        return null;
    }
}
