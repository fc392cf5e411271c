/*
 * Click handler for a reminder row's remove button. It drops the captured reminder from the
 * fragment's state and removes the captured row view, not the button that was clicked.
 */
package com.lanletix.bgmonitor.fragments;

import android.view.View;

import com.lanletix.bgmonitor.models.Reminder;

final class ReminderRemoveClickListener implements View.OnClickListener {
    final EntryEditorFragment owner;
    final Reminder reminder;
    final View view;

    ReminderRemoveClickListener(EntryEditorFragment fragment, Reminder reminder, View view) {
        this.owner = fragment;
        this.reminder = reminder;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // If the reminder object has since been replaced, the row must already have been rebound,
        // or the list removal would fail to match.
        this.owner.removeReminderRow(this.reminder, this.view);
    }
}
