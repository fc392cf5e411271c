package com.lanletix.bgmonitor.views.entries;

import android.view.View;

final class RateAppSecondClickListener implements View.OnClickListener {
  private final RateAppView view;

  RateAppSecondClickListener(RateAppView view) {
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    // Forwards the click to onPositiveClick of the view given at construction.
    view.onPositiveClick();
  }
}
