package com.lanletix.bgmonitor.activities;

import android.content.DialogInterface;

import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;

/**
 * Handles cancelling the reminder dialog. It logs the same event label as the dismiss button, so
 * both count as one action.
 */
final class DismissCancelListener implements DialogInterface.OnCancelListener {
    final ReminderActivity activity;

    DismissCancelListener(ReminderActivity activity2) {
        activity = activity2;
    }

    public final void onCancel(DialogInterface dialog) {
        // If the dialog was dismissed (e.g. pressed back button) then we clear
        // the current reminder without snoozing
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Reminder dialog", "Press", "Reminder dialog - dismiss");
        activity.closeReminder();
    }
}
