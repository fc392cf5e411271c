/*
 * Row click handler used by ItemHolder: while a selection is active the selection helper takes the
 * click and toggles the row; otherwise the adapter's item callback receives the clicked item.
 */
package com.lanletix.bgmonitor.adapters;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
   final ItemHolder holder;
   final ItemListAdapter adapter;

   ItemClickListener(ItemHolder holder, ItemListAdapter adapter) {
      this.holder = holder;
      this.adapter = adapter;
   }

   public final void onClick(View v) {
      int position = this.holder.getLayoutPosition();
      boolean handled = false;
      if(this.holder.adapter.selectionHelper != null) {
         handled = this.holder.adapter.selectionHelper.handleItemClick(v, position);
      }

      // The callback is skipped when the helper handled the click, so a tap during selection does
      // not open the item.
      if(this.holder.adapter.clickListener != null && !handled) {
         ItemCallback callback = this.holder.adapter.clickListener;
         Object item = this.holder.getItem();
         callback.onItemClicked(item);
      }

   }
}
