package com.lanletix.bgmonitor.activities;

import android.support.v4.app.FragmentPagerAdapter;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.pager.InsulinPagerAdapter;
import com.lanletix.bgmonitor.fragments.InsulinEntryFragment;
import com.lanletix.bgmonitor.models.Entry;

/**
 * Editor for an insulin entry (type 3).
 */
public class EditInsulinEntryActivity extends MainActivity {

    @Override
    protected final FragmentPagerAdapter createPagerAdapter(Entry entry) {
        return new InsulinPagerAdapter(getSupportFragmentManager(), entry);
    }

    @Override
    protected final Class getFragmentClass() {
        return InsulinEntryFragment.class;
    }

    @Override
    protected final int getDefaultEntryType() {
        return 3;
    }

    @Override
    protected final int getMenuResource() {
        return R.menu.menu_edit_entry;
    }
}
