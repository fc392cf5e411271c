/*
 * Keeps the entry pager's tags and image pages but makes page 1 the insulin entry editor, titled
 * by insulin_title, so insulin entries get the same three-page layout.
 */
package com.lanletix.bgmonitor.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.fragments.InsulinEntryFragment;
import com.lanletix.bgmonitor.models.Entry;

public final class InsulinPagerAdapter extends EntryPagerAdapter {

    public InsulinPagerAdapter(FragmentManager fm, Entry entry) {
        super(fm, entry);
    }

    @Override
    protected final Fragment createEditorFragment() {
        return InsulinEntryFragment.newInstance(entry);
    }

    @Override
    protected final int getEditorTitleResId() {
        return R.string.insulin_title;
    }
}
