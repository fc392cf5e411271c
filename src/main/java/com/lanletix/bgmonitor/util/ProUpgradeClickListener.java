/*
 * Click handler for the upgrade action that logs an AddToCart analytics event with the activity's
 * class name, then starts the pro info screen.
 */
package com.lanletix.bgmonitor.util;

import android.app.Activity;
import android.view.View;

final class ProUpgradeClickListener
        implements View.OnClickListener {

    final Activity activity;

    ProUpgradeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsHelper.trackEvent(AnalyticsEvent.AddToCart, "Pro Upgrade", "Press", "Open pro upgrade info screen", new EventAttribute("Pro upgrade opened from", activity.getClass().getSimpleName()));
        activity.startActivity(IntentHelper.createProInfoIntent(activity));
    }
}
