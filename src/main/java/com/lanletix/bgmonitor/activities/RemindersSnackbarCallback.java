package com.lanletix.bgmonitor.activities;

import android.support.design.widget.bz;

final class RemindersSnackbarCallback extends bz {
    final RemindersActivity activity;

    RemindersSnackbarCallback(RemindersActivity activity2) {
        super();
        activity = activity2;
    }

    /**
     * a() forwards to b(), so both paths commit pending deletes for every event except 1.
     */
    @Override
    public final void a(int event) {
        b(event);
    }

    @Override
    public final void b(int event) {
        if (event != 1) {
            activity.commitPendingDeletes();
        }
    }
}
