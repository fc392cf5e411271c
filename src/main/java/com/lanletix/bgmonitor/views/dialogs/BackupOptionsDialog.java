package com.lanletix.bgmonitor.views.dialogs;

import android.content.Context;
import android.support.v7.app.p;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.listeners.ItemChoiceListener;

/**
 * Multi-choice list of backup options. checkedItems holds the confirmed checks by position.
 */
public class BackupOptionsDialog extends BaseDialogBuilder {
  // Initialization methods

  public BackupOptionsDialog(
      Context context, ItemChoiceListener callback, int flags,
      CharSequence[] items, boolean[] checkedItems) {
    super(context, callback, flags);

    this.items = items;
    this.checkedItems = new SparseBooleanArray();
    this.a.s = items;
    this.a.G = null;
    this.a.C = null;
    this.a.D = true;
    // A null array leaves every item unchecked; otherwise position x takes checkedItems[x].
    if (checkedItems != null) {
      for (int x = 0; x < checkedItems.length; x++) {
        this.checkedItems.put(x, checkedItems[x]);
      }
    }
  }

  public BackupOptionsDialog(Context context, ItemChoiceListener callback) {
    // The flags argument 1 does not limit the buttons; getFlags() still adds all three.
    this(
        context, callback, 1, context.getResources().getStringArray(R.array.tools_backup_options),
        null);
    a(R.string.tools_dialogtitle_backup);
  }

  // Getter methods

  @Override
  protected int getFlags() {
    // OK, cancel and clear buttons
    return 273;
  }

  // Public instance methods

  @Override
  public final p b() {
    // Checks are applied after the list exists. dialog must be set here before OK can call
    // onConfirm().
    dialog = super.b();
    ListView listView = dialog.a.f;
    for (int x = 0; x < items.length; x++) {
      listView.setItemChecked(x, checkedItems.get(x));
    }
    return dialog;
  }

  // Implementation methods

  @Override
  protected final void onConfirm() {
    super.onConfirm();
    ListView listView = dialog.a.f;
    // Replaces the stored checks with the list's current ones.
    checkedItems = listView.getCheckedItemPositions();
  }

  @Override
  protected final void onClear() {
    super.onClear();
    // Clear empties the checks before the callback runs.
    checkedItems.clear();
  }

  private CharSequence[] items;
  private p dialog;
  public SparseBooleanArray checkedItems;
}
