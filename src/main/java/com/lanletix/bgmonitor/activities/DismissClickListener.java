/*
 * Handles a press on the reminder dialog's dismiss button by logging an analytics event and asking
 * ReminderActivity to close the current reminder.
 */
package com.lanletix.bgmonitor.activities;

import android.content.DialogInterface;

import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final ReminderActivity activity;

    DismissClickListener(ReminderActivity activity2) {
        activity = activity2;
    }

    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Reminder dialog", "Press", "Reminder dialog - dismiss");
        // No snooze interval is passed, unlike SnoozeClickListener, so the reminder closes without
        // being snoozed.
        activity.closeReminder();
    }
}
