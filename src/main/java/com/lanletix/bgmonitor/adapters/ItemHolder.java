/*
 * Base holder for data rows: it sets a click listener on every row and a long-click listener only
 * when the adapter has a selection helper, and looks up its item from its current layout position.
 */
package com.lanletix.bgmonitor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemHolder extends RecyclerView.ViewHolder {
   final ItemListAdapter adapter;

   ItemHolder(ItemListAdapter adapter, View v) {
      super(v);
      this.adapter = adapter;
      v.setOnClickListener(new ItemClickListener(this, adapter));
      if(adapter.selectionHelper != null) {
         v.setOnLongClickListener(new ItemLongClickListener(this, adapter));
      }
   }

   protected final Object getItem() {
      return this.adapter.getItem(this.getLayoutPosition());
   }
}
