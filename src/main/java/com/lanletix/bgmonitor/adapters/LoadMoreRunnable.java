package com.lanletix.bgmonitor.adapters;

final class LoadMoreRunnable implements Runnable {
   final EndlessScrollListener scrollListener;
   final ItemListAdapter adapter;

   LoadMoreRunnable(EndlessScrollListener scrollListener, ItemListAdapter adapter) {
      this.scrollListener = scrollListener;
      this.adapter = adapter;
   }

   public final void run() {
      // Repeated posts do no harm, because setLoading(true) does nothing while already loading.
      this.adapter.setLoading(true);
   }
}
