/*
 * Shows an OK/cancel dialog with one text field, titled from the name string and optionally
 * prefilled. The callback calls getText() to read the entry.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.listeners.ItemChoiceListener;

public final class TextInputDialog extends BaseDialogBuilder {
  public final AlertDialog showTextEditor(String text) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // The layout is inflated on every call, so textField always belongs to the dialog being shown.
    View root = inflater.inflate(R.layout.dialog_edittext, null);
    textField = (EditText) root.findViewById(R.id.dialog_edittext);
    setView(root);

    // Null or empty text leaves the field blank. Otherwise the cursor goes to the end.
    if (!TextUtils.isEmpty(text)) {
      textField.setText(text);
      textField.setSelection(text.length());
    }
    return super.show();
  }

  /**
   * Must be called after a show method, because textField stays null until then.
   */
  public final String getText() {
    return textField.getText().toString();
  }

  @Override
  public final AlertDialog show() {
    // Shows an empty field.
    return showTextEditor((String) null);
  }

  @Override
  protected final int getFlags() {
    // OK and cancel buttons
    return 17;
  }

  public TextInputDialog(Context context, ItemChoiceListener callback, int dialogId) {
    super(context, callback, dialogId, R.string.name);
  }

  private EditText textField;
}
