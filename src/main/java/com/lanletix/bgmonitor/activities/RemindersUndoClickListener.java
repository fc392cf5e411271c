/*
 * Undoes a reminder delete by reloading the list and then clearing the pending deletes.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;

final class RemindersUndoClickListener implements View.OnClickListener {
    final RemindersActivity activity;

    RemindersUndoClickListener(RemindersActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        // Load the reminders
        activity.loadReminders();

        // Cleared after the reload has been requested.
        activity.clearPendingDeletes();
    }
}
