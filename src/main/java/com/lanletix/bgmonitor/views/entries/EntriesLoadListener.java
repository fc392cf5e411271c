package com.lanletix.bgmonitor.views.entries;

import java.util.List;

public interface EntriesLoadListener {
  void onEntriesLoaded(List items, boolean isRefresh);
  /**
   * RecyclerEntriesLoadTask passes its includeExtras value here, true when the list is refreshed.
   */
  void setLoading(boolean isRefresh);
}
