package com.lanletix.bgmonitor.views.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A {@link TimePickerDialog} without a time set listener that remembers the picker whose time
 * last changed.
 */
final class TrackingTimePickerDialog extends TimePickerDialog {
  /**
   * This variable is used by {@link TimePickerOkListener} to tell what time was picked by the user.
   */
  TimePicker picker;

  // OnTimeChangedListener methods

  @Override
  public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    // picker stays null until the user changes the time; OK without a change reports the preset
    // time.
    super.onTimeChanged(view, hourOfDay, minute);
    picker = view;
  }

  // Initialization methods

  public TrackingTimePickerDialog(Context context, int hourOfDay, int minute, boolean is24HourView) {
    // The null listener keeps the platform from reporting the time on its own.
    super(context, null, hourOfDay, minute, is24HourView);
  }
}
