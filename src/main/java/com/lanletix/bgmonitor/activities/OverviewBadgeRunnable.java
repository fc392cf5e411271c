/*
 * Runnable that shows a count as the notification badge on the insights tab of the overview bottom
 * navigation; for example, 3 becomes the text "3".
 */
package com.lanletix.bgmonitor.activities;

final class OverviewBadgeRunnable implements Runnable {
    final OverviewActivity activity;
    final int count;
    OverviewBadgeRunnable(OverviewActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }
    @Override
    public final void run() {
        String text = String.valueOf(this.count);
        this.activity.mBottomNav.setNotification(text, OverviewActivity.ID_INSIGHTS);

    }
}
