package com.lanletix.bgmonitor.activities;

final class OverviewBadgeUpdateRunnable implements Runnable {
    final OverviewActivity activity;
    OverviewBadgeUpdateRunnable(OverviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        this.activity.mFabSheet.hideSheet();
    }
}
