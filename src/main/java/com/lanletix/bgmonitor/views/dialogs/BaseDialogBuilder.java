/*
 * Serves as the base for the app's alert dialogs. It builds the OK, cancel and clear buttons from
 * the bit flags a subclass returns, and routes button clicks to the onConfirm and onClear hooks
 * and then to an optional ItemChoiceListener. Subclasses set up content and may override show() to
 * adjust the list once it exists.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.listeners.ItemChoiceListener;

public abstract class BaseDialogBuilder extends AlertDialog.Builder {
  // Initialization methods

  protected BaseDialogBuilder(Context context) {
    super(context);
    this.context = context;

    // Bit 0x1: OK button, 0x10: cancel button, 0x100: clear button
    int flags = getFlags();
    // Each bit is tested on its own. For example, 17 = 0x10 | 0x1 gives OK and cancel, and 273 =
    // 0x100 | 0x10 | 0x1 gives all three buttons.
    if ((flags & 0x1) == 0x1) {
      String btnText = this.context.getString(R.string.menu_ok);
      DialogInterface.OnClickListener listener = createOkListener();
      setPositiveButton(btnText, listener);
    }
    if ((flags & 0x10) == 0x10) {
      String btnText = this.context.getString(R.string.menu_cancel);
      DialogInterface.OnClickListener listener = new CancelClickListener(this);
      setNegativeButton(btnText, listener);
    }
    if ((flags & 0x100) == 0x100) {
      String btnText = this.context.getString(R.string.menu_clear);
      DialogInterface.OnClickListener listener = new ClearClickListener(this);
      setNeutralButton(btnText, listener);
    }
  }

  private BaseDialogBuilder(Context context, int dialogId) {
    this(context);
    // dialogId is stored after the buttons are built, so it has no effect on which buttons appear.
    this.dialogId = dialogId;
  }

  /**
   * The constructor that stores the callback. A null listener is allowed, and the click listeners
   * then skip the notification.
   */
  protected BaseDialogBuilder(Context context, ItemChoiceListener listener, int dialogId) {
    this(context, dialogId);
    callback = listener;
  }

  protected BaseDialogBuilder(
      Context context, ItemChoiceListener listener, int dialogId, int titleRes) {
    this(context, listener, dialogId);
    setTitle(titleRes);
  }

  /**
   * Returns the button bit mask that the constructor reads once.
   */
  protected abstract int getFlags();

  // Getter methods

  protected final DialogInterface.OnClickListener createOkListener() {
    // The same listener type also serves list item clicks (see ListDialog), where which is the
    // tapped position.
    return new OkClickListener(this);
  }

  // Implementation methods

  protected void onConfirm() {}

  /**
   * Runs after the dialog is dismissed and before the callback, so subclasses can reset their
   * state first.
   */
  protected void onClear() {}

  // Instance fields

  protected Context context;
  /**
   * Public so the callback can tell which dialog reported a choice.
   */
  public int dialogId;
  protected ItemChoiceListener callback;
}
