/*
 * Rebuilds the automatic reminder from the current entry on the UI thread and brings the reminder
 * rows into line with it. It depends on the rule that, whenever an automatic reminder exists, its
 * row is child 0 of remindersLayout.
 */
package com.lanletix.bgmonitor.fragments;

import com.lanletix.bgmonitor.database.ReminderManager;

final class ReminderRefreshRunnable implements Runnable {
    final ProCheckCallback callback;

    ReminderRefreshRunnable(ProCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean hasReminder = false;
        // This records whether a row for the automatic reminder is on screen before the field is
        // replaced.
        if (this.callback.fragment.automaticReminder != null) {
            hasReminder = true;
        }

        // Recompute the automatic reminder and update, remove or add its row at the top of the list
        this.callback.fragment.automaticReminder = ReminderManager.createReminderForEntry(this.callback.fragment
                .entry);
        // Three outcomes: the reminder was shown and is now null, so row 0 is removed; it was
        // shown and still exists, so row 0 is rebound to the new object; or it was not shown and
        // now exists, so a row is added.
        if (hasReminder) {
            if (this.callback.fragment.automaticReminder == null) {
                this.callback.fragment.remindersLayout.removeViewAt(0);
            } else {
                this.callback.fragment.bindReminderRow(this.callback.fragment.remindersLayout.getChildAt(0),
                        this.callback.fragment.automaticReminder);
            }
        } else if (this.callback.fragment.automaticReminder != null) {
            this.callback.fragment.addReminderRow(this.callback.fragment.automaticReminder);
        }
    }
}
