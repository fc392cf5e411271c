package com.lanletix.bgmonitor.adapters;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Turns on the adapter's loading row as the list nears its end. The adapter must be an
 * ItemListAdapter and the layout manager a LinearLayoutManager, or the casts below throw.
 */
public final class EndlessScrollListener extends RecyclerView.OnScrollListener {
   private final ItemPredicate listener;
   private final int threshold;

   private EndlessScrollListener(ItemPredicate listener) {
      this.listener = listener;
      this.threshold = 5;
   }

   /**
    * flag is ignored; the threshold is always 5.
    */
   public EndlessScrollListener(ItemPredicate listener, byte flag) {
      this(listener);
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
               List items = adapter.items;
               int size = adapter.items.size();
               int lastIndex = size - 1;
               Object lastItem = items.get(lastIndex);
               if(this.listener.test(lastItem)) {
                  Handler handler = new Handler();
                  LoadMoreRunnable runnable = new LoadMoreRunnable(this, adapter);
                  handler.post(runnable);
               }
            }
         }

      }
   }
}
