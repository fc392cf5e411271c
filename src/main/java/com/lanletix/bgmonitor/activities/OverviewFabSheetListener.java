package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.R;

final class OverviewFabSheetListener extends com.gordonwong.materialsheetfab.m {
    final OverviewActivity activity;

    OverviewFabSheetListener(OverviewActivity activity) {
        this.activity = activity;
    }

    /**
     * pendingPage receives the status bar color so that c() can restore it when the sheet closes.
     */
    @Override

    public final void a() {
        // Store the current status bar color and darken the status bar
        OverviewFabSheetListener.this.activity.pendingPage =
                OverviewFabSheetListener.this.activity.getStatusBarColor();
        OverviewFabSheetListener.this.activity.setStatusBarColor(
                android.support.v4.content.a_2.c(OverviewFabSheetListener.this.activity,
                        R.color.theme_primary_dark2));

    }


    @Override
    public final void b() {
        // Work on show is left to the activity's static handler.
        OverviewActivity.onFabSheetShown(OverviewFabSheetListener.this.activity);
    }

    /**
     * Relies on a() having run first; until then, pendingPage holds whatever value it had before.
     */
    @Override
    public final void c() {
        // Restore previous color
        OverviewFabSheetListener.this.activity.setStatusBarColor(
                OverviewFabSheetListener.this.activity.pendingPage);

    }
}
