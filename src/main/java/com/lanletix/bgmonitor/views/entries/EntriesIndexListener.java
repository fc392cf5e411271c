package com.lanletix.bgmonitor.views.entries;

public interface EntriesIndexListener {
  /**
   * Called with the rate-app row's new RateAppState. This interface enforces no range.
   */
  void onRateAppStateChanged(int state);
}
