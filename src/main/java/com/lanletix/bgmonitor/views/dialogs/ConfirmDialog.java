/*
 * Adds a cancel button to MessageDialog, giving a confirmation prompt whose OK reports to the
 * callback under the given dialog id.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.content.Context;

import com.lanletix.bgmonitor.listeners.ItemChoiceListener;

public final class ConfirmDialog extends MessageDialog {
  // Initialization methods

  public ConfirmDialog(Context context, ItemChoiceListener callback, int dialogId) {
    // The message is supplied later through showMessage or showTitledMessage.
    super(context, callback, dialogId);
  }

  // Getter methods

  @Override
  protected final int getFlags() {
    // OK and cancel buttons
    return 17;
  }
}
