package com.lanletix.bgmonitor.fragments.overview;

import android.os.Bundle;
import android.view.View;

import com.lanletix.bgmonitor.fragments.BaseFragment;

/**
 * Parent class of {@link EntriesFragment} and {@link FoodFragment}
 * that triggers animation upon view creation and resuming from section changes
 */
public abstract class OverviewBaseFragment extends BaseFragment {
    /**
     * The animation runs here because subclasses animate views that only exist after onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animateEntrance();
    }

    @Override
    public void onActivityResumed(boolean triggeredByShow) {
        super.onActivityResumed(triggeredByShow);
        // Resumes triggered by a show skip the entrance animation.
        if (!triggeredByShow) {
            animateEntrance();
        }
    }

    /**
     * Animates the entrance of the views in onViewCreated and onActivityResumed.
     */
    protected abstract void animateEntrance();

    /**
     * Called when the section becomes visible
     */
    public void onPageShown() {
    }

    /**
     * Called when the section becomes hidden
     */
    public void onPageHidden() {
    }
}
