/*
 * Loads all reminders in the background and shows them in RemindersActivity's list, with progress
 * tied to the reminders content view through ProgressTask. The background step only reads. All
 * view and tracker updates happen in onPostExecute, after which the superclass gets the list.
 */
package com.lanletix.bgmonitor.activities;

import android.app.Activity;

import com.lanletix.bgmonitor.ProgressTask;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.models.Reminder;

import java.util.List;

final class RemindersLoadTask extends ProgressTask {
    final RemindersActivity activity;

    RemindersLoadTask(RemindersActivity activity2, Activity activity3) {
        super(activity3, R.id.reminders_content);
        activity = activity2;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // A task that was cancelled returns null without querying.
        if (isCancelled()) {
            return null;
        }

        // Get the list of reminders
        return ReminderManager.getAllReminders();
    }

    @Override
    public final void onPostExecute(Object result) {
        // The result is the list from doInBackground; the size call below needs it to be non-null.
        List<Reminder> reminders = (List<Reminder>)result;

        // Show the reminders on the list
        activity.adapter.setItems(reminders);

        // Update the empty view
        activity.updateEmptyState(reminders.size());

        // Track changes for this list
        activity.refreshTracker.markRefreshed("reminders");

        // The superclass call comes last, once the list, the empty state and the tracker are
        // updated.
        super.onPostExecute(reminders);
    }
}
