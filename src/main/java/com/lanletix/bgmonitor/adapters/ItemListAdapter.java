/*
 * RecyclerView adapter base that keeps a list of items, an optional trailing loading row,
 * selection highlighting and per-item asynchronous value loading. Positions pass through
 * toDataIndex before indexing the list, so subclasses that add rows such as headers override that
 * mapping and the count. Loaded values live in a 20-entry LRU cache keyed by item id and running
 * tasks in a map under the same id, so a rebind reuses either one. List changes go through
 * setItems, addItems and removeItems, which call hooks that subclasses use to rebuild derived
 * state before the view is notified.
 */
package com.lanletix.bgmonitor.adapters;

import android.os.AsyncTask;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class ItemListAdapter extends RecyclerView.Adapter {
   protected List items = new ArrayList();
   /**
    * Keyed by getItemId, so a subclass that enables async loading needs distinct ids; with the
    * default -1 every item would share one entry.
    */
   private LruCache valueCache = new LruCache(20);
   /**
    * Tasks in flight by item id; an entry is dropped when its value is applied or its row is
    * recycled.
    */
   private LongSparseArray taskCache = new LongSparseArray();
   final ItemCallback clickListener;
   SelectionHelper selectionHelper;
   /**
    * True while the extra loading row follows the data; change it through setLoading so the view
    * is notified.
    */
   boolean loading;

   protected boolean isAsyncLoadEnabled() {
      return false;
   }

   protected boolean needsAsyncLoad(Object item) {
      return false;
   }

   protected long getItemId(Object item) {
      return -1L;
   }

   /**
    * Stores the value only when the cache has none yet, then forgets the task, so a finished load
    * hands over its result once. An override that skips this call leaves the cache empty and the
    * task entry in place.
    */
   protected void applyCachedValue(RecyclerView.ViewHolder holder, Object item, Object cachedValue) {
      long id = this.getItemId(item);
      if(this.valueCache.get(id) == null && cachedValue != null) {
         this.valueCache.put(id, cachedValue);
      }

      this.taskCache.remove(id);
   }

   protected AsyncTask createLoadTask(RecyclerView.ViewHolder holder, Object item) {
      return null;
   }

   public ItemListAdapter(ItemCallback listener, SelectionHelper selectionHelper) {
      this.clickListener = listener;
      this.selectionHelper = selectionHelper;
      // The back reference lets the selection callback redraw rows of this adapter when the action
      // mode ends.
      if(selectionHelper != null) {
         selectionHelper.adapter = this;
      }

   }

   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeId) {
      LoadingHolder viewHolder = null;
      switch(typeId) {
      // -1 is the loading row type from getItemViewType; any other type returns null here, so
      // subclasses create their own types before calling up.
      case -1:
         viewHolder = new LoadingHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_loading, parent, false));
      default:
         return viewHolder;
      }
   }

   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The loading row has no item, so it gets no selection state, binding or load; selection is
      // looked up by adapter position.
      if(!this.isLoadingPosition(position)) {
         if(this.selectionHelper != null) {
            boolean activated = this.selectionHelper.isSelected(position);
            holder.itemView.setActivated(activated);
         }

         Object item = this.getItem(position);
         this.bindItem(holder, item);
         // Use a cached value if present, otherwise start a load task unless one is already running.
         if(this.isAsyncLoadEnabled() && this.needsAsyncLoad(item)) {
            long itemId = this.getItemId(item);
            Object value = this.valueCache.get(itemId);
            if(value != null) {
               this.applyCachedValue(holder, item, value);
            } else {
               AsyncTask task = (AsyncTask)this.taskCache.get(itemId);
               // A cancelled task counts as absent, so a row scrolled back into view starts a
               // fresh load.
               if(task == null || task.isCancelled()) {
                  task = this.createLoadTask(holder, item);
                  this.taskCache.put(itemId, task);
               }
            }
         }
      }

   }

   public abstract void bindItem(RecyclerView.ViewHolder holder, Object item);

   /**
    * Rows that hold no item, such as headers and the loading row, are skipped.
    */
   public final void onViewRecycled(RecyclerView.ViewHolder holder) {
      if(this.isAsyncLoadEnabled()) {
         int position = holder.getAdapterPosition();
         if(position != RecyclerView.NO_POSITION) {
            if(holder instanceof ItemHolder) {
               Object item = this.getItem(position);
               if(this.needsAsyncLoad(item)) {
                  long itemId = this.getItemId(item);
                  AsyncTask task = (AsyncTask)this.taskCache.get(itemId);
                  if(task != null) {
                     // The task is cancelled with interruption and forgotten, so binding the item
                     // again later starts a new one.
                     task.cancel(true);
                     this.taskCache.remove(itemId);
                  }
               }
            }

         }
      }
   }

   /**
    * Only a change of state has any effect. getItemCount() is read before loading is updated, so both
    * branches name the loading row: with 10 items, that is 10 when turning on and 11 - 1 = 10 when
    * turning off.
    */
   public final void setLoading(boolean value) {
      if(!this.loading && value) {
         this.notifyItemInserted(this.getItemCount());
      } else if(this.loading && !value) {
         this.notifyItemRemoved(this.getItemCount() - 1);
      }

      this.loading = value;
   }

   /**
    * The loading row is always the last position, including any rows subclasses add to the count.
    */
   private boolean isLoadingPosition(int position) {
      return this.loading && position == this.getItemCount() - 1;
   }

   protected abstract int getItemViewType(Object item);

   protected void evictCache(Collection items) {
      // Clears every cached value whatever collection is passed; subclasses extend it to rebuild
      // state that depends on the whole list.
      this.valueCache.evictAll();
   }

   protected void onItemInserted(int index, Object item) {
   }

   protected void onItemsAdded(Collection items) {
   }

   /**
    * Drops cached values only for the removed items; entries for the other items stay.
    */
   protected void onItemsRemoved(Collection items) {
      Iterator iterator = items.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         long key = this.getItemId(item);
         this.valueCache.remove(key);
      }

   }

   public void setItems(List data) {
      // The list passed in becomes the adapter's own, so later addItems and removeItems also
      // change the caller's list.
      this.items = data;
      this.evictCache((Collection)data);
      this.notifyDataSetChanged();
   }

   public final void addItems(List data) {
      // The counts are taken around the hook so rows it adds are included: with 10 rows, adding 3
      // items that open one new section gives start 10, end 14 and count 4.
      int start = this.getItemCount();
      this.items.addAll(data);
      this.onItemsAdded((Collection)data);
      int end = this.getItemCount();
      int count = end - start;
      this.notifyItemRangeInserted(start, count);
   }

   public final void removeItems(Collection items) {
      // removeAll compares with equals, so every equal item is removed, not just the first.
      this.items.removeAll(items);
      this.onItemsRemoved(items);
      this.notifyDataSetChanged();
   }

   protected int toDataIndex(int position) {
      return position;
   }

   public final List getItems() {
      // Returns a copy so callers cannot change the adapter's list without notifying it.
      return new ArrayList(this.items);
   }

   public final Object getItem(int position) {
      // The adapter position is mapped to a list index first, so header positions must not be
      // passed here.
      position = this.toDataIndex(position);
      return this.items.get(position);
   }

   public final Object findItem(Predicate test) {
      // Returns the first match in list order, or null when none matches.
      Object result = null;
      Iterator iterator = this.items.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         if(test.test(item)) {
            result = item;
            break;
         }
      }

      return result;
   }

   public int getItemViewType(int position) {
      int viewType;
      if(this.isLoadingPosition(position)) {
         viewType = -1;
      } else {
         viewType = this.getItemViewType(this.getItem(position));
      }

      return viewType;
   }

   public int getItemCount() {
      int count = this.getDataCount();
      // The loading row counts as one extra position after the data.
      if(this.loading) {
         ++count;
      }

      return count;
   }

   public final int getDataCount() {
      // Only real items, without headers or the loading row.
      return this.items.size();
   }
}
