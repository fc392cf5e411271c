/*
 * Snackbar callback tied to the overview activity; dismissal is its only hook, and it hands that
 * to the activity's refreshFab.
 */
package com.lanletix.bgmonitor.activities;

final class OverviewRefreshListener extends android.support.design.widget.Snackbar.Callback {
    final OverviewActivity activity;

    OverviewRefreshListener(OverviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Refreshes the FAB, whatever the cause code.
     */
    @Override
    public final void onDismissed(android.support.design.widget.Snackbar snackbar, int cause) {
        this.activity.refreshFab();
    }
}
