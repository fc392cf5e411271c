/*
 * Base activity that hosts nested preference fragments under a toolbar with an up arrow. It shows
 * the initial fragment on first creation. Back presses first pop the fragment back stack and then
 * set the title from the fragment now on top, or from the activity's own title when the stack is
 * empty.
 */
package com.lanletix.bgmonitor.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.lanletix.bgmonitor.R;

public abstract class PreferenceHostActivity extends BaseActivity {
    public abstract int getTitleResId();

    public abstract void showInitialFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        setTitle(getTitleResId());
        setupToolbar();
        // On recreation the fragment manager restores the existing fragments, so adding the
        // initial fragment again would duplicate it.
        if (savedInstanceState == null) {
            showInitialFragment();
        }
    }

    @Override
    protected final void setupToolbar() {
        super.setupToolbar();
        // Called after super.setupToolbar so that getSupportActionBar returns the toolbar
        // configured there.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // With nothing left to pop, the default back behaviour runs and normally finishes the
        // activity. The title update below still runs afterwards.
        if (!this.getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }

        // Set the title based on the current fragment in the back stack
        BasePreferenceFragment fragment = getCurrentBackStackFragment();
        if (fragment != null) {
            setTitle(fragment.getTitleResId());
        } else {
            setTitle(getTitleResId());
        }
    }

    /**
     * Gets the preference fragment at the top of the back stack
     */
    protected final BasePreferenceFragment getCurrentBackStackFragment() {
        FragmentManager fm = getFragmentManager();
        // The top entry is at count minus one; an empty stack gives -1 and no fragment.
        int entryIndex = fm.getBackStackEntryCount() - 1;
        if (entryIndex < 0) {
            return null;
        }

        FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(entryIndex);
        // The entry name is used as the fragment tag, so this only finds fragments pushed with a
        // back stack name equal to their tag.
        String fragmentTag = entry.getName();
        if (fragmentTag == null) {
            return null;
        }

        Fragment fragment = fm.findFragmentByTag(fragmentTag);
        if (fragment instanceof BasePreferenceFragment) {
            return (BasePreferenceFragment) fragment;
        }

        return null;
    }
}
