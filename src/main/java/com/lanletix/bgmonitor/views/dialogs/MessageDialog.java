package com.lanletix.bgmonitor.views.dialogs;

import android.content.Context;
import android.support.v7.app.p;

import com.lanletix.bgmonitor.listeners.ItemChoiceListener;

/**
 * Plain message dialog; by default only an OK button.
 */
public class MessageDialog extends BaseDialogBuilder {
  // Initialization methods

  public MessageDialog(Context context) {
    super(context);
  }

  protected MessageDialog(Context context, ItemChoiceListener callback, int flags) {
    super(context, callback, flags);
  }

  // Getter methods

  @Override protected int getFlags() {
    // OK button only
    return 1;
  }

  public final p showMessage(CharSequence message) {
    b(message);
    return super.b();
  }

  /**
   * Same as showMessage() but also passes the title to a().
   */
  public final p showTitledMessage(CharSequence message, CharSequence title) {
    b(message);
    a(title);
    return super.b();
  }
}
