package com.lanletix.bgmonitor.activities;

import android.support.v4.app.FragmentPagerAdapter;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.pager.ExercisePagerAdapter;
import com.lanletix.bgmonitor.fragments.ExerciseFragment;
import com.lanletix.bgmonitor.models.Entry;

/**
 * Editor for an exercise entry (type 1).
 */
public class EditExerciseActivity extends MainActivity {

    @Override
    protected final FragmentPagerAdapter createPagerAdapter(Entry entry) {
        return new ExercisePagerAdapter(getSupportFragmentManager(), entry);
    }

    @Override
    protected final Class getFragmentClass() {
        return ExerciseFragment.class;
    }

    @Override
    protected final int getDefaultEntryType() {
        return 1;
    }

    @Override
    protected final int getMenuResource() {
        return R.menu.menu_edit_entry;
    }
}
