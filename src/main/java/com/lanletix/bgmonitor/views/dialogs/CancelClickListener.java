/*
 * Cancels the dialog when the negative button is pressed, without calling the owner's hooks or its
 * callback.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
  // OnClickListener methods

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

  // Initialization methods

  CancelClickListener(BaseDialogBuilder dialogBuilder) {
    super();
    owner = dialogBuilder;
  }

  final BaseDialogBuilder owner;
}
