/*
 * Click handler for a reminder row. It records what is being edited in the fragment and opens the
 * reminder editor with request code 1, whose result onActivityResult applies to the recorded row.
 */
package com.lanletix.bgmonitor.fragments;

import android.view.View;

import com.lanletix.bgmonitor.models.Reminder;

final class ReminderRowClickListener implements View.OnClickListener {
    final EntryEditorFragment owner;
    final Reminder reminder;
    final View view;

    ReminderRowClickListener(EntryEditorFragment fragment, Reminder reminder, View view) {
        this.owner = fragment;
        this.reminder = reminder;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.owner.editingAutomatic = this.reminder.isPrimaryType();
        // For the automatic reminder, which is kept outside the list, indexOf gives -1, and
        // editingAutomatic makes onActivityResult ignore that index.
        this.owner.editingIndex = this.owner.reminders.indexOf(this.reminder);
        this.owner.editingView = this.view;
        this.owner.startReminderEditor(this.reminder, 1);
    }
}
