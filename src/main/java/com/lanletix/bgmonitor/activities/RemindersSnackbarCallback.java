package com.lanletix.bgmonitor.activities;

import android.support.design.widget.Snackbar;

final class RemindersSnackbarCallback extends Snackbar.Callback {
    final RemindersActivity activity;

    RemindersSnackbarCallback(RemindersActivity activity2) {
        super();
        activity = activity2;
    }

    /**
     * Commits pending deletes for every event except 1 (the undo action) and 4 (replaced by the next
     * delete snackbar, whose set is then pending).
     */
    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        if (event != DISMISS_EVENT_ACTION && event != DISMISS_EVENT_CONSECUTIVE) {
            activity.commitPendingDeletes();
        }
    }
}
