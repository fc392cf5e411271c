package com.lanletix.bgmonitor.activities;

import android.view.View;

import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;

final class OverviewTapTargetListener extends com.c.a.u {
    final OverviewActivity activity;
    final View view;

    OverviewTapTargetListener(OverviewActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void a(com.c.a.g lastTarget) {
        super.a(lastTarget);
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Onboarding", "Press","Onboarding - Overview FAB sheet tap target click");

        this.view.performClick();

    }

    @Override
    public final void b(com.c.a.g lastTarget) {
        super.b(lastTarget);
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Onboarding", "Press","Onboarding - Overview FAB sheet tap target cancel");
    }
}
