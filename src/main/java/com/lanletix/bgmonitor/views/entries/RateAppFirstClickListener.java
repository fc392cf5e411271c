package com.lanletix.bgmonitor.views.entries;

import android.view.View;

final class RateAppFirstClickListener implements View.OnClickListener {
  private final RateAppView view;

  RateAppFirstClickListener(RateAppView view) {
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    // Forwards the click to onNegativeClick of the view given at construction.
    view.onNegativeClick();
  }
}
