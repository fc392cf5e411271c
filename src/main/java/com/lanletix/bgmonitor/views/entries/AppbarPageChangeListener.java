package com.lanletix.bgmonitor.views.entries;

import android.support.v4.view.dc;

import com.lanletix.bgmonitor.preferences.AppPreferences;

final class AppbarPageChangeListener implements dc {
  private final EntriesAppbarHeaderView header;

  AppbarPageChangeListener(EntriesAppbarHeaderView header) {
    this.header = header;
  }

  @Override
  public final void a(int position, float offset) {}

  /**
   * Only this callback has an effect: it saves the position as the app view preference.
   */
  @Override
  public final void b(int position) {
    AppPreferences.setAppView(position);
  }

  @Override
  public final void a(int state) {}
}
