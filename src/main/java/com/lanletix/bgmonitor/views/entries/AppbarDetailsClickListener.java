package com.lanletix.bgmonitor.views.entries;

import android.view.View;

/**
 * Forwards clicks to the static handler on EntriesAppbarHeaderDetailsView, passing the view given
 * at construction.
 */
final class AppbarDetailsClickListener implements View.OnClickListener {
  private final EntriesAppbarHeaderDetailsView view;

  AppbarDetailsClickListener(EntriesAppbarHeaderDetailsView view) {
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    EntriesAppbarHeaderDetailsView.handleDetailsClick(view);
  }
}
