/*
 * Handles the reminder dialog's snooze button. It logs the press, turns the spinner's chosen entry
 * into a snooze interval in minutes and passes that to ReminderActivity.
 */
package com.lanletix.bgmonitor.activities;

import android.content.DialogInterface;

import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.views.SpinnerController;

final class SnoozeClickListener implements DialogInterface.OnClickListener {
    final ReminderActivity activity;
    final SpinnerController spinnerController;

    SnoozeClickListener(ReminderActivity activity2, SpinnerController spinnerController) {
        activity = activity2;
        this.spinnerController = spinnerController;
    }

    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Reminder dialog", "Press", "Reminder dialog - snooze");

        // The position indexes Reminder.INTERVAL_MINUTES, so the spinner's entries must follow
        // that array's order.
        int selectedIndex = spinnerController.spinner.getSelectedItemPosition();

        // Nothing selected: fall back to the saved snooze choice
        if (selectedIndex < 0) {
            // The saved setting is used as an index into the same array; for example, a saved 2
            // picks INTERVAL_MINUTES[2]. A value outside the array throws.
            selectedIndex = AppPreferences.getRemindersSnooze();
        }

        // Get the snooze interval
        int intervalMinutes = Reminder.INTERVAL_MINUTES[selectedIndex];
        activity.snooze(intervalMinutes);
    }
}
