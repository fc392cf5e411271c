/*
 * Hands a time chosen in the time picker to EntryEditorFragment.setTimeOfDay, which updates the
 * entry, the labels and the reminder check.
 */
package com.lanletix.bgmonitor.fragments;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final EntryEditorFragment fragment;

    TimeSetListener(EntryEditorFragment entryEditorFragment) {
        this.fragment = entryEditorFragment;
    }

    @Override
    public final void onTimeSet(TimePicker v, int hour, int minute) {
        this.fragment.setTimeOfDay(hour, minute);
    }
}
