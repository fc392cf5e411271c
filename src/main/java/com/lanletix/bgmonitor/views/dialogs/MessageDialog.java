/*
 * Shows a message, optionally with a title, in a dialog with a single OK button. Subclasses may
 * change the buttons through getFlags.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.lanletix.bgmonitor.listeners.ItemChoiceListener;

public class MessageDialog extends BaseDialogBuilder {
  // Initialization methods

  public MessageDialog(Context context) {
    // No callback is set, so OK only dismisses the dialog.
    super(context);
  }

  protected MessageDialog(Context context, ItemChoiceListener callback, int dialogId) {
    super(context, callback, dialogId);
  }

  // Getter methods

  @Override protected int getFlags() {
    // OK button only
    return 1;
  }

  /**
   * Each call sets the message on this builder and shows a new dialog.
   */
  public final AlertDialog showMessage(CharSequence message) {
    setMessage(message);
    return super.show();
  }

  /**
   * Same as showMessage() but also sets the title.
   */
  public final AlertDialog showTitledMessage(CharSequence message, CharSequence title) {
    setMessage(message);
    setTitle(title);
    return super.show();
  }
}
