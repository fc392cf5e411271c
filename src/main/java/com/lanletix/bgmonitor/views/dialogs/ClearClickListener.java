/*
 * Handles the neutral clear button: it dismisses the dialog, lets the owner reset its state
 * through onClear, then notifies the owner's callback.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.content.DialogInterface;

final class ClearClickListener implements DialogInterface.OnClickListener {
  // OnClickListener methods

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // onClear runs before the callback, so the callback sees the cleared state, and which carries
    // the neutral button constant.
    owner.onClear();
    if (owner.callback != null) {
      owner.callback.onItemChosen(owner, which);
    }
  }

  // Initialization methods

  ClearClickListener(BaseDialogBuilder dialogBuilder) {
    super();
    owner = dialogBuilder;
  }

  final BaseDialogBuilder owner;
}
