package com.lanletix.bgmonitor.views.entries;

import com.lanletix.bgmonitor.listeners.ValuePairListener;
import com.lanletix.bgmonitor.preferences.AppPreferences;

final class AppbarSettingChangeListener implements ValuePairListener {
  private final EntriesAppbarHeaderView header;

  AppbarSettingChangeListener(EntriesAppbarHeaderView header) {
    this.header = header;
  }

  @Override
  public final void onValuesChanged(int spinnerId, int position) {
    AppPreferences.setHomeCompare(position);
    // Reload after saving so the header shows the new compare setting. The spinner id argument is
    // ignored.
    header.load(null);
  }
}
