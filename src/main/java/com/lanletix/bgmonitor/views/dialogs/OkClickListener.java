/*
 * Handles the OK button and list item clicks: it dismisses the dialog, runs the owner's onConfirm
 * hook, then notifies the owner's callback.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
  // DialogInterface.OnClickListener methods

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // onConfirm runs first, so state such as checked items is stored before the callback reads it.
    owner.onConfirm();
    if (owner.callback != null) {
      owner.callback.onItemChosen(owner, which);
    }
  }

  // Initialization methods

  OkClickListener(BaseDialogBuilder dialogBuilder) {
    super();
    owner = dialogBuilder;
  }

  final BaseDialogBuilder owner;
}
