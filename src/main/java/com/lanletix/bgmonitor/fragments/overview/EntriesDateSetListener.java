/*
 * Applies a date picked in the picker dialog to EntriesFragment, then reloads its list and toolbar
 * info.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import org.joda.time.LocalDate;

final class EntriesDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EntriesFragment fragment;

    EntriesDateSetListener(EntriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // DatePicker months run 0 to 11 while LocalDate months run 1 to 12, so month 0 with day 5
        // becomes January 5.
        fragment.selectedDate = new LocalDate(year, month + 1, dayOfMonth);
        fragment.reloadEntries(false);
        fragment.loadToolbarInfo();
    }
}
