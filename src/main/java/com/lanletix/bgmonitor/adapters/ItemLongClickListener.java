package com.lanletix.bgmonitor.adapters;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
   final ItemHolder holder;
   final ItemListAdapter adapter;

   ItemLongClickListener(ItemHolder holder, ItemListAdapter adapter) {
      this.holder = holder;
      this.adapter = adapter;
   }

   /**
    * Always reports the long click as handled, since startSelection returns true.
    */
   public final boolean onLongClick(View v) {
      return this.holder.adapter.selectionHelper.startSelection(v, this.holder.getLayoutPosition());
   }
}
