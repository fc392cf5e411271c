package com.lanletix.bgmonitor.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.lanletix.bgmonitor.activities.TabbedActivity;

/**
 * Base of every page fragment. The activity's resume and pause reach the page as
 * onActivityResumed(true)/onActivityPaused(true), but only while it is the page being shown;
 * page switches call the same hooks with false.
 */
public abstract class BaseFragment extends SafeDialogFragment {

    @Override
    public void onResume() {
        super.onResume();
        if (isShownPage()) {
            onActivityResumed(true);
        }
    }

    @Override
    public void onPause() {
        if (isShownPage()) {
            onActivityPaused(true);
        }
        super.onPause();
    }

    /**
     * Called when the page is resumed, by the activity (true) or by a page switch (false).
     */
    public void onActivityResumed(boolean triggeredByActivity) {
    }

    /**
     * Called when the page is paused, by the activity (true) or by a page switch (false).
     */
    public void onActivityPaused(boolean triggeredByActivity) {
    }

    /**
     * A page nested in another fragment's pager is shown when its pager has it as the primary
     * item and its parent is not hidden. A top-level page asks its tabbed host; any other host
     * shows only this page.
     */
    private boolean isShownPage() {
        Fragment parent = getParentFragment();
        if (parent != null) {
            return getUserVisibleHint() && !parent.isHidden();
        }
        Activity activity = getActivity();
        return !(activity instanceof TabbedActivity)
               || ((TabbedActivity) activity).acceptFragment(this);
    }
}
