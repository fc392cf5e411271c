/*
 * Forwards a spinner's item selections to the owning SpinnerController's listener, passing the
 * spinner's view id and the selected position.
 */
package com.lanletix.bgmonitor.views;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
  // AdapterView.OnItemSelectedListener methods

  @Override
  public final void onItemSelected(AdapterView parent, View view, int position, long id) {
    // With no listener registered, a selection is dropped, and clearing the selection does
    // nothing.
    if (owner.itemSelectListener != null) {
      owner.itemSelectListener.onValuesChanged(owner.spinner.getId(), position);
    }
  }

  @Override
  public final void onNothingSelected(AdapterView parent) {}

  final SpinnerController owner;

  ItemSelectedListener(SpinnerController spinnerController) {
    super();
    owner = spinnerController;
  }
}
