/*
 * Applies a date chosen in the date picker to the entry held by EntryEditorFragment, updating the
 * entry's DateTime with the new year, month and day.
 */
package com.lanletix.bgmonitor.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final EntryEditorFragment fragment;

    DateSetListener(EntryEditorFragment entryEditorFragment) {
        this.fragment = entryEditorFragment;
    }

    @Override
    public final void onDateSet(DatePicker v, int year, int month, int day) {
        // Any date change sets the warning flag, just as setTimeOfDay does for a time change.
        this.fragment.showWarning = true;
        // DatePicker months are zero-based
        org.joda.time.DateTime newValue = DateFormatUtils.setDateFields(this.fragment.entry.dateTime, year, month + 1, day);
        this.fragment.entry.dateTime = newValue;
        this.fragment.pickDateButton.setText(DateFormatUtils.formatShortDate(newValue));
        // The time label is redrawn from the new value as well, so both buttons always show the
        // same DateTime.
        this.fragment.pickTimeButton.setText(DateTimeUtils.formatTime(newValue));
        // A changed date can change the automatic reminder, so the pro check runs again and, for
        // pro users, rebuilds that reminder row.
        this.fragment.checkProStatus();
    }
}
