package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.R;

final class OverviewFabSheetListener extends com.gordonwong.materialsheetfab.MaterialSheetFabEventListener {
    final OverviewActivity activity;

    OverviewFabSheetListener(OverviewActivity activity) {
        this.activity = activity;
    }

    /**
     * mSavedStatusBarColor receives the status bar color so that onHideSheet() can restore it when the sheet
     * closes.
     */
    @Override

    public final void onShowSheet() {
        // Store the current status bar color and darken the status bar
        activity.mSavedStatusBarColor = activity.getStatusBarColor();
        activity.setStatusBarColor(
                android.support.v4.content.ContextCompat.getColor(activity,
                        R.color.theme_primary_dark2));

    }


    @Override
    public final void onSheetShown() {
        // Work on show is left to the activity's static handler.
        OverviewActivity.showFabSheetTapTarget(activity);
    }

    /**
     * Relies on onShowSheet() having run first; until then, mSavedStatusBarColor holds whatever value it had before.
     */
    @Override
    public final void onHideSheet() {
        // Restore previous color
        activity.setStatusBarColor(activity.mSavedStatusBarColor);

    }
}
