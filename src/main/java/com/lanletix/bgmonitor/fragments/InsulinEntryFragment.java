/*
 * Edits an insulin entry on top of EntryEditorFragment. The entry arrives in the edit_entry
 * argument, loadAmount fills the insulin-type spinner and the amount field from it, and buildEntry
 * copies the chosen type and the typed amount back into that same entry before the base class
 * completes it. A change of time of day refills the spinner.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.views.SpinnerController;

/**
 * Edit screen for an insulin entry. The amount field is stored as the entry's carbs bolus.
 */
public class InsulinEntryFragment extends EntryEditorFragment {
  SpinnerController insulinSpinner;
  private EditText amountEdit;

  public static InsulinEntryFragment newInstance(Entry entry) {
    InsulinEntryFragment fragment = new InsulinEntryFragment();

    // Apply arguments
    Bundle args = new Bundle();
    args.putParcelable("edit_entry", entry);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  protected final void bindViews(View v) {
    super.bindViews(v);

    insulinSpinner = new SpinnerController((Spinner) v.findViewById(R.id.edit_spinner_insulin));
    amountEdit = (EditText) v.findViewById(R.id.edit_edittext_insulin_amount);
  }

  @Override
  protected final void loadAmount() {
    loadInsulinTypes(insulinSpinner, new ReloadRunnable(this));

    double userValue = entry.getInsulinAmount();
    // A zero amount shows an empty field instead of "0.0".
    if (userValue != 0.0) {
      amountEdit.setText(String.valueOf(userValue));
    } else {
      amountEdit.setText("");
    }

    // Set only after both the spinner load and the amount field have been filled.
    listening = true;
  }

  @Override
  protected final void setTimeOfDay(int hour, int minute) {
    super.setTimeOfDay(hour, minute);

    fillInsulinSpinner(insulinSpinner, false);
  }

  @Override
  public final Entry buildEntry() {
    // With no insulin types loaded, the entry keeps its existing insulinId; otherwise the
    // spinner's selected position indexes insulinTypes directly, so both must keep the same order.
    if (insulinTypes != null && insulinTypes.size() > 0) {
      InsulinType selected =
          (InsulinType) insulinTypes.get(insulinSpinner.spinner.getSelectedItemPosition());
      entry.insulinId = selected.getDatabaseId();
    }
    entry.setCarbsBolusText(amountEdit.getText().toString());

    return super.buildEntry();
  }

  @Override
  protected final int[] getNoteEntryTypes() {
    return new int[] {
        3
    };
  }

  @Override
  protected final int getLayoutResource() {
    return R.layout.fragment_edit_insulin_entry;
  }

  @Override
  protected final int getContainerId() {
    return R.id.fragment_edit_insulin_entry;
  }

  @Override
  public final int getInvalidEntryMessage() {
    return R.string.toast_insulin_entry_invalid;
  }
}
