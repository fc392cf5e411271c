package com.lanletix.bgmonitor.activities;

import android.support.design.widget.Snackbar;

/**
 * Whatever the dismiss event, the activity refreshes its FAB.
 */
final class OverviewPageListener extends Snackbar.Callback
{
    final OverviewActivity activity;

    OverviewPageListener(final OverviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int event)
    {
        activity.refreshFab();
    }
}
