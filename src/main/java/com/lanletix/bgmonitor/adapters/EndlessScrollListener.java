package com.lanletix.bgmonitor.adapters;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Turns on the adapter's loading row as the list nears its end. The adapter must be an
 * ItemListAdapter and the layout manager a LinearLayoutManager, or the casts below throw.
 */
public final class EndlessScrollListener extends RecyclerView.OnScrollListener {
   private final ItemPredicate listener;
   private final int threshold;

   public EndlessScrollListener(ItemPredicate listener) {
      this.listener = listener;
      this.threshold = 5;
   }

   // Shows the loading row when few items remain and the last item allows loading more.
   public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      ItemListAdapter adapter = (ItemListAdapter)recyclerView.getAdapter();
      if(!adapter.loading) {
         if(dy > 0) {
            LinearLayoutManager llm = (LinearLayoutManager)recyclerView.getLayoutManager();
            int itemCount = adapter.getItemCount();
            int visiblePosition = llm.findLastVisibleItemPosition();
            // With 30 rows and 25 as the last visible position, remaining is 4, within the threshold.
            int remaining = itemCount - (visiblePosition + 1);
            if(remaining <= this.threshold && !adapter.items.isEmpty()) {
               Object lastItem = adapter.items.get(adapter.items.size() - 1);
               if(this.listener.test(lastItem)) {
                  new Handler().post(new LoadMoreRunnable(this, adapter));
               }
            }
         }

      }
   }
}
