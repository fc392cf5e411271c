package com.lanletix.bgmonitor.views.dialogs;

import android.content.DialogInterface;
import android.widget.TimePicker;

/**
 * OK button for the API 20 and lower time picker.
 */
final class TimePickerOkListener implements DialogInterface.OnClickListener {
  // DialogInterface.OnClickListener methods

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    TimePicker picker = ((TrackingTimePickerDialog) dialog).picker;
    // A null picker means the time was never changed, so the preset time is confirmed.
    if (picker != null) {
      // Clearing focus commits a value still being typed before it is read.
      picker.clearFocus();
      // Notify the listener of the picked time
      fragment.listener.onTimeSet(
          picker, picker.getCurrentHour(), picker.getCurrentMinute()
      );
    } else {
      fragment.listener.onTimeSet(
          null, fragment.getArguments().getInt("hour"), fragment.getArguments().getInt("minute"));
    }
  }

  // Initialization methods

  TimePickerOkListener(TimePickerFragment fragment) {
    super();
    this.fragment = fragment;
  }

  final TimePickerFragment fragment;
}
