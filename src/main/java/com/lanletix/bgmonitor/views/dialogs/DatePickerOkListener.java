/*
 * Reads the date from the custom picker dialog when OK is pressed and passes it to the fragment's
 * listener.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

final class DatePickerOkListener implements DialogInterface.OnClickListener {
  // DialogInterface.OnClickListener methods

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    DatePickerDialog picker = (DatePickerDialog) dialog;
    DatePicker datePicker = picker.getDatePicker();
    // The focus is cleared before the values are read, so the reported values come from the picker
    // after focus has left it.
    datePicker.clearFocus();
    // Notify the listener of the picked date
    fragment.listener.onDateSet(
        datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
  }

  // Initialization methods

  DatePickerOkListener(DatePickerFragment fragment) {
    super();
    this.fragment = fragment;
  }

  final DatePickerFragment fragment;
}
