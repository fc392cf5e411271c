/*
 * Cancels the custom time picker dialog when its negative button is pressed. No time is reported.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.content.DialogInterface;

final class TimePickerCancelListener implements DialogInterface.OnClickListener {
  // DialogInterface.OnClickListener methods

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

  // Initialization methods

  TimePickerCancelListener(TimePickerFragment fragment) {
    super();
    this.fragment = fragment;
  }

  final TimePickerFragment fragment;
}
