package com.lanletix.bgmonitor.views;

import android.view.View;

/**
 * Handles clicks on the pro overlay by passing that overlay to ProOverlayLayout.openProUpgrade.
 * Which view was clicked is ignored.
 */
final class ProOverlayClickListener implements View.OnClickListener {
  // View.OnClickListener methods

  @Override
  public final void onClick(View v) {
    ProOverlayLayout.openProUpgrade(overlay);
  }

  // Initialization methods

  ProOverlayClickListener(ProOverlayLayout overlay) {
    super();
    this.overlay = overlay;
  }

  final ProOverlayLayout overlay;
}
