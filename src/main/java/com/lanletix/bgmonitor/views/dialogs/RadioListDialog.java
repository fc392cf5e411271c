/*
 * Shows a single-choice list with OK, cancel and clear buttons and keeps the chosen position in
 * selectedIndex, where -1 means none. The initial choice is applied after the dialog is shown, and
 * OK or clear updates selectedIndex before the callback runs.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.lanletix.bgmonitor.listeners.ItemChoiceListener;

public final class RadioListDialog extends BaseDialogBuilder {
  // Initialization methods

  public RadioListDialog(
      Context context, ItemChoiceListener callback, int dialogId, CharSequence[] items,
      int selectedIndex) {
    super(context, callback, dialogId);
    this.selectedIndex = selectedIndex;
    // The list click listener is null, so choosing a row changes nothing until OK.
    setSingleChoiceItems(items, selectedIndex, null);
  }

  // Getter methods

  @Override
  protected final int getFlags() {
    // OK, cancel and clear buttons
    return 273;
  }

  // Public instance methods

  @Override
  public final AlertDialog show() {
    dialog = super.show();
    ListView listView = dialog.getListView();
    // A selectedIndex of -1 or out of range leaves every row unchecked.
    for (int x = 0; x < listView.getCount(); x++) {
      listView.setItemChecked(x, x == selectedIndex);
    }
    return dialog;
  }

  // Implementation methods

  @Override
  protected final void onConfirm() {
    super.onConfirm();
    ListView listView = dialog.getListView();
    SparseBooleanArray checked = listView.getCheckedItemPositions();
    // The first key of the checked positions becomes the result. With no entries, the result is
    // -1.
    if (checked.size() > 0) {
      selectedIndex = checked.keyAt(0);
    } else {
      selectedIndex = -1;
    }
  }

  @Override
  protected final void onClear() {
    super.onClear();
    // The callback then sees -1.
    selectedIndex = -1;
  }

  /**
   * Public so the callback can read the result.
   */
  public int selectedIndex;
  private AlertDialog dialog;
}
