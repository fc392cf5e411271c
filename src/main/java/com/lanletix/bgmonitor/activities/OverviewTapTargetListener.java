/*
 * Handles the onboarding tap target on the overview's floating button sheet. Both outcomes are
 * logged as analytics events, and a click on the target is passed on as a click on the wrapped
 * view.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;

import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;

final class OverviewTapTargetListener extends com.getkeepsafe.taptargetview.TapTargetView.Listener {
    final OverviewActivity activity;
    final View view;

    OverviewTapTargetListener(OverviewActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView lastTarget) {
        // The superclass runs first; the event is then logged, and performClick fires the view's
        // own click listener as if the user had tapped the view directly.
        super.onTargetClick(lastTarget);
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Onboarding", "Press","Onboarding - Overview FAB sheet tap target click");

        this.view.performClick();

    }

    @Override
    public final void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView lastTarget) {
        super.onTargetCancel(lastTarget);
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Onboarding", "Press","Onboarding - Overview FAB sheet tap target cancel");
    }
}
