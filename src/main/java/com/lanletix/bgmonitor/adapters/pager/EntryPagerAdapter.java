/*
 * Supplies the three pages for editing an entry, tags, an editor and the image, with matching
 * titles. Subclasses swap only the middle page through createEditorFragment and
 * getEditorTitleResId. Positions outside 0 to 2 give null.
 */
package com.lanletix.bgmonitor.adapters.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.fragments.EntryFragment;
import com.lanletix.bgmonitor.fragments.EntryImageFragment;
import com.lanletix.bgmonitor.fragments.EntryTagsFragment;
import com.lanletix.bgmonitor.models.Entry;

public class EntryPagerAdapter extends FragmentPagerAdapter {
    protected Entry entry;

    public EntryPagerAdapter(FragmentManager fm, Entry entry) {
        super(fm);
        // Pages work on a new Entry built from the given one, so they never hold the caller's
        // object itself.
        this.entry = new Entry(entry);
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return EntryTagsFragment.newInstance(this.entry);
            }
            case 1: {
                return createEditorFragment();
            }
            case 2: {
                // The image page gets only the entry's image data, not the entry.
                return EntryImageFragment.newInstance(this.entry.getImageData());
            }
        }
        return null;
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Titles come from the application context, not from an activity.
        Context context = BgMonitorApp.getAppContext();
        switch (position) {
            case 0: {
                return context.getString(R.string.tags_title);
            }
            case 1: {
                return context.getString(getEditorTitleResId());
            }
            case 2: {
                return context.getString(R.string.editimage_title);
            }
        }
        return null;
    }
    /**
     * Page 1's fragment; the exercise and insulin pagers override it together with
     * getEditorTitleResId.
     */
    protected Fragment createEditorFragment() {
        return EntryFragment.newInstance(entry);
    }

    protected int getEditorTitleResId() {
        return R.string.editentry_title;
    }
}
