/*
 * Listens to the onboarding tap target shown on the overview screen. It logs an analytics event
 * when the target is tapped or dismissed. A tap is also forwarded to the highlighted view with
 * performClick, so tapping the target works like tapping the button itself.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;

final class OnboardingTapTargetListener extends TapTargetView.Listener
{
    final OverviewActivity activity;
    final View view;

    OnboardingTapTargetListener(final OverviewActivity activity, final View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onTargetClick(TapTargetView tapTarget)
    {
        super.onTargetClick(tapTarget);
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Onboarding", "Press", "Onboarding - Overview FAB tap target click");
        // performClick runs the view's own click listener, just as a real tap would.
        view.performClick();
    }

    @Override
    public final void onTargetCancel(TapTargetView tapTarget)
    {
        super.onTargetCancel(tapTarget);
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Onboarding", "Press", "Onboarding - Overview FAB tap target cancel");
    }
}
