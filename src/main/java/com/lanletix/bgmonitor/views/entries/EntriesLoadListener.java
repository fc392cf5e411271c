package com.lanletix.bgmonitor.views.entries;

import java.util.List;

public interface EntriesLoadListener {
  void onEntriesLoaded(List items, boolean scrollToTop);
  /**
   * The flag arrives as scrollToTop. RecyclerEntriesLoadTask passes its includeExtras value here.
   */
  void setLoading(boolean scrollToTop);
}
