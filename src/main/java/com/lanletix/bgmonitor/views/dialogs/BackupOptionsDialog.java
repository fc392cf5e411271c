/*
 * Builds a multi-choice list dialog with OK, cancel and clear buttons, and keeps which rows are
 * checked in checkedItems. The initial checks are applied to the ListView in show(), because the
 * list exists only once the dialog is shown. OK copies the list's checked positions into
 * checkedItems and clear empties it, both before the callback runs, so the callback can read the
 * result.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.listeners.ItemChoiceListener;

public class BackupOptionsDialog extends BaseDialogBuilder {
  // Initialization methods

  public BackupOptionsDialog(
      Context context, ItemChoiceListener callback, int dialogId,
      CharSequence[] items, boolean[] checkedItems) {
    super(context, callback, dialogId);

    this.items = items;
    this.checkedItems = new SparseBooleanArray();
    // No checked array or listener is given here, because show() applies the checks to the
    // ListView itself.
    setMultiChoiceItems(items, null, null);
    // A null array leaves the map empty, and missing keys read as false, so every row starts
    // unchecked.
    if (checkedItems != null) {
      for (int x = 0; x < checkedItems.length; x++) {
        this.checkedItems.put(x, checkedItems[x]);
      }
    }
  }

  public BackupOptionsDialog(Context context, ItemChoiceListener callback) {
    // The dialog id 1 does not limit the buttons; getFlags() still adds all three.
    this(
        context, callback, 1, context.getResources().getStringArray(R.array.tools_backup_options),
        null);
    setTitle(R.string.tools_dialogtitle_backup);
  }

  // Getter methods

  @Override
  protected int getFlags() {
    // OK, cancel and clear buttons
    return 273;
  }

  // Public instance methods

  @Override
  public final AlertDialog show() {
    dialog = super.show();
    ListView listView = dialog.getListView();
    // Positions are taken from items, so a shorter checked array leaves the remaining rows
    // unchecked.
    for (int x = 0; x < items.length; x++) {
      listView.setItemChecked(x, checkedItems.get(x));
    }
    return dialog;
  }

  // Implementation methods

  @Override
  protected final void onConfirm() {
    super.onConfirm();
    ListView listView = dialog.getListView();
    // checkedItems now holds the ListView's checked-position array rather than the map built in
    // the constructor.
    checkedItems = listView.getCheckedItemPositions();
  }

  @Override
  protected final void onClear() {
    super.onClear();
    // After clearing, every get() returns false, so the next show() starts with no rows checked.
    checkedItems.clear();
  }

  private CharSequence[] items;
  private AlertDialog dialog;
  /**
   * Public so the callback can read the chosen options after OK or clear.
   */
  public SparseBooleanArray checkedItems;
}
