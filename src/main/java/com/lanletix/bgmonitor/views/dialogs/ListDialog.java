/*
 * Shows a plain item list with no buttons, in which tapping an item dismisses the dialog and
 * reports the item's position to the callback.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lanletix.bgmonitor.listeners.ItemChoiceListener;

public final class ListDialog extends BaseDialogBuilder {
  public final AlertDialog showItems(CharSequence title, String[] items) {
    setTitle(title);
    // The OK listener reports which, which here is the tapped item's index.
    DialogInterface.OnClickListener listener = createOkListener();
    setItems(items, listener);
    return super.show();
  }

  @Override
  protected final int getFlags() {
    // 0 sets no bits, so no buttons are added.
    return 0;
  }

  public ListDialog(Context context, ItemChoiceListener listener, int dialogId) {
    super(context, listener, dialogId);
  }
}
