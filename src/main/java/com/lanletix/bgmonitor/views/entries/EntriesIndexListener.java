package com.lanletix.bgmonitor.views.entries;

public interface EntriesIndexListener {
  /**
   * Single callback for a selected index. This interface enforces no range.
   */
  void onIndexSelected(int index);
}
