package com.lanletix.bgmonitor.activities;

import android.view.View;

import com.c.a.g;
import com.c.a.u;
import com.lanletix.bgmonitor.util.Analytics;
import com.lanletix.bgmonitor.util.AnalyticsEvent;

/**
 * Wraps a view so that tapping the onboarding target acts on that view, with analytics on both
 * paths.
 */
final class OnboardingTapTargetListener extends u
{
    final OverviewActivity activity;
    final View view;

    OnboardingTapTargetListener(final OverviewActivity activity, final View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void a(g tapTarget)
    {
        super.a(tapTarget);
        Analytics.trackEvent(AnalyticsEvent.Action, "Onboarding", "Press", "Onboarding - Overview FAB tap target click");
        // performClick fires the wrapped view's click listener, so the tap target behaves like a
        // tap on the view itself.
        view.performClick();
    }

    @Override
    public final void b(g tapTarget)
    {
        // This path only records analytics; the wrapped view is not clicked.
        super.b(tapTarget);
        Analytics.trackEvent(AnalyticsEvent.Action, "Onboarding", "Press", "Onboarding - Overview FAB tap target cancel");
    }
}
