/*
 * Cancels the custom date picker dialog when its negative button is pressed. The picked date is
 * not reported.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.content.DialogInterface;

final class DatePickerCancelListener implements DialogInterface.OnClickListener {
  // DialogInterface.OnClickListener methods

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

  // Initialization methods

  DatePickerCancelListener(DatePickerFragment fragment) {
    super();
    this.fragment = fragment;
  }

  final DatePickerFragment fragment;
}
