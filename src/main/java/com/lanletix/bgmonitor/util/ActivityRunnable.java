/*
 * Runnable that opens the pro upgrade through IntentHelper for the activity it was built with;
 * ProUpgradeManager passes it to the purchase flow.
 */
package com.lanletix.bgmonitor.util;

import android.app.Activity;

final class ActivityRunnable
        implements Runnable {

    ActivityRunnable(Activity activity) {
        this.activity = activity;
    }

    final Activity activity;

    @Override
    public final void run() {
        IntentHelper.openProUpgrade(activity);
    }
}
