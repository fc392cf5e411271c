/*
 * Keeps the entry pager's tags and image pages but puts the exercise editor, with its own title,
 * at page 1, so exercise entries get the same three-page layout.
 */
package com.lanletix.bgmonitor.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.fragments.ExerciseFragment;
import com.lanletix.bgmonitor.models.Entry;

public final class ExercisePagerAdapter extends EntryPagerAdapter {

    public ExercisePagerAdapter(FragmentManager fm, Entry entry) {
        super(fm, entry);
    }

    @Override
    protected final Fragment createEditorFragment() {
        return ExerciseFragment.newInstance(this.entry);
    }

    @Override
    protected final int getEditorTitleResId() {
        return R.string.editexercise_title;
    }
}
