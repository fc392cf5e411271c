package com.lanletix.bgmonitor.views.entries;

import android.view.View;

/**
 * Forwards clicks to openInsulinOnBoard of the EntriesAppbarHeaderDetailsView given at
 * construction.
 */
final class AppbarDetailsClickListener implements View.OnClickListener {
  private final EntriesAppbarHeaderDetailsView view;

  AppbarDetailsClickListener(EntriesAppbarHeaderDetailsView view) {
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    view.openInsulinOnBoard();
  }
}
