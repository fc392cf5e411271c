/*
 * Runnable that closes the overview activity's floating button sheet when it runs.
 */
package com.lanletix.bgmonitor.activities;

final class OverviewHideSheetRunnable implements Runnable {
    final OverviewActivity activity;
    OverviewHideSheetRunnable(OverviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        this.activity.mFabSheet.hideSheet();
    }
}
