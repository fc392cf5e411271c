/*
 * Shows an OK/cancel dialog for entering an insulin type's name and iob duration, optionally
 * prefilled from an existing InsulinType. The callback reads the entered values from the public
 * nameField and iobField.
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
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.util.NumberUtils;

public final class InsulinDialog extends BaseDialogBuilder {
  public final AlertDialog showInsulinEditor(InsulinType editedType) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // The layout is inflated on every call, so the fields always refer to the dialog being shown.
    View root = inflater.inflate(R.layout.dialog_edit_insulin, null);
    nameField = (EditText) root.findViewById(R.id.dialog_edit_insulin_name);
    iobField = (EditText) root.findViewById(R.id.dialog_edit_insulin_iobduration);
    setView(root);

    if (editedType != null) {
      String name = editedType.name;
      // The cursor is placed after the prefilled name.
      if (!TextUtils.isEmpty(name)) {
        nameField.setText(name);
        nameField.setSelection(name.length());
      }
      double iobDuration = editedType.duration;
      // A duration of 0 leaves the field empty rather than showing "0".
      if (iobDuration != 0) {
        String iobDurationString = NumberUtils.formatDecimal(iobDuration);
        iobField.setText(iobDurationString);
      }
    }
    return super.show();
  }

  @Override
  public final AlertDialog show() {
    // With no type given, both fields start empty.
    return showInsulinEditor((InsulinType) null);
  }

  @Override
  protected final int getFlags() {
    // OK and cancel buttons
    return 17;
  }

  public InsulinDialog(Context context, ItemChoiceListener callback) {
    // The resource id serves as the dialog id reported to the callback.
    super(context, callback, R.id.insulin_fab_add, R.string.insulin_title);
  }

  /**
   * Null until showInsulinEditor runs.
   */
  public EditText nameField;
  public EditText iobField;
}
