/*
 * Adds section headers between items: whenever isNewSection reports a change between neighbours, a
 * header titled by getSectionTitle goes before the item. Header positions map to their index in a
 * title list; the item count includes the headers, and toDataIndex subtracts the headers above a
 * position. Headers are rebuilt fully on set, insert and remove, and extended incrementally when
 * items are appended.
 */
package com.lanletix.bgmonitor.adapters;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class SectionedListAdapter extends ItemListAdapter {
   // Maps adapter positions of section headers to their index in the header list.
   public final ArrayMap headerPositions = new ArrayMap();
   /**
    * Section titles in display order, indexed by the values of headerPositions.
    */
   private List headers = new ArrayList();

   public SectionedListAdapter(ItemCallback listener, SelectionHelper selectionHelper) {
      super(listener, selectionHelper);
   }

   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      switch(viewType) {
      case -2:
         holder = this.createHeaderHolder(parent);
         break;
      default:
         holder = super.onCreateViewHolder(parent, viewType);
      }

      return holder;
   }

   protected abstract RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent);

   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // A header row takes its title from the map and list, so its holder must implement
      // HeaderTextBinder.
      if(this.isHeaderPosition(position)) {
         HeaderTextBinder textBinder = (HeaderTextBinder)holder;
         Integer headerPosition = (Integer)this.headerPositions.get(position);
         String header = (String)this.headers.get(headerPosition);
         textBinder.setHeaderText(header);
      } else {
         super.onBindViewHolder(holder, position);
      }

   }

   protected void evictCache(Collection items) {
      super.evictCache(items);
      // setItems replaces the whole list, so all headers are rebuilt after the cache is cleared.
      this.rebuildHeaders();
   }

   protected final void onItemInserted(int index, Object item) {
      super.onItemInserted(index, item);
      this.rebuildHeaders();
   }

   protected final void onItemsAdded(Collection items) {
      super.onItemsAdded(items);
      // Appended items need headers only from the old last item on, so earlier headers are kept.
      this.buildHeaders(items);
   }

   protected void onItemsRemoved(Collection items) {
      super.onItemsRemoved(items);
      this.rebuildHeaders();
   }

   private void rebuildHeaders() {
      // Both are cleared together so map values stay in step with list indices.
      this.headerPositions.clear();
      this.headers.clear();
      this.buildHeaders(this.items);
   }

   // Adds headers for the given items, which are the last ones in the list, comparing each with its predecessor.
   private void buildHeaders(Collection items) {
      int leadingOffset = this.getLeadingOffset();
      int size = items.size();
      // Appended items sit at the end, so their first index is the data count minus their number;
      // a full rebuild passes the whole list and starts at 0.
      int startIndex = this.getDataCount() - size;
      Object previousItem = null;
      // The item just before the batch decides whether the first new item opens a section; with
      // none, the first item always does.
      if(startIndex > 0) {
         previousItem = this.items.get(startIndex - 1);
      } else {
         startIndex = 0;
      }

      while(startIndex < this.items.size()) {
         Object currentItem = this.items.get(startIndex);
         if(previousItem == null || this.isNewSection(previousItem, currentItem)) {
            String title = this.getSectionTitle(currentItem);
            this.headers.add(title);
            int currentSize = this.headerPositions.size();
            // Each earlier header pushes later rows down by one: with no leading offset, items on
            // days A, A, B put headers at 0 and 3 (0 + 1 + 2).
            int key = leadingOffset + currentSize + startIndex;
            int value = this.headerPositions.size();
            this.headerPositions.put(key, value);
         }

         previousItem = currentItem;
         ++startIndex;
      }

   }

   /**
    * A subclass can override this to count fixed rows placed above the first section, which shifts
    * every header key and data index.
    */
   protected int getLeadingOffset() {
      return 0;
   }

   public int getItemViewType(int position) {
      int viewType;
      if(this.isHeaderPosition(position)) {
         viewType = -2;
      } else {
         viewType = super.getItemViewType(position);
      }

      return viewType;
   }

   private boolean isHeaderPosition(int position) {
      boolean isHeader;
      if(this.headerPositions.get(position) != null) {
         isHeader = true;
      } else {
         isHeader = false;
      }

      return isHeader;
   }

   // Subtracts the headers up to the nearest preceding header from the adapter position.
   protected final int toDataIndex(int position) {
      if(this.headerPositions.size() == 0) {
         return super.toDataIndex(position);
      } else {
         int previousHeaderPosition = -1;

         // ArrayMap iterates in ascending hash order, which for these Integer keys is ascending
         // position, so the loop stops at the first header at or after the position.
         for(Integer key : (Set<Integer>)this.headerPositions.keySet()) {
            int headerPosition = key;
            if(position <= headerPosition) {
               break;
            }

            previousHeaderPosition = headerPosition;
         }

         // A header's index equals the number of headers before it, so adding one counts that
         // header too: with headers at 0 and 3, position 4 finds header 3 with index 1 and gives 4
         // - 2 = 2.
         int prevHeaderIndex = ((Integer)this.headerPositions.get(previousHeaderPosition)).intValue();
         int dataOffset = prevHeaderIndex + 1;
         int dataIndex = position - dataOffset;
         return dataIndex - this.getLeadingOffset();
      }
   }

   public int getItemCount() {
      int count = super.getItemCount();
      // Every header is an extra row on top of the items and any loading row.
      return count + this.headers.size();
   }

   protected abstract boolean isNewSection(Object previous, Object current);

   protected abstract String getSectionTitle(Object item);
}
