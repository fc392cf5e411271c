package com.lanletix.bgmonitor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for the trailing row of view type -1 while loading.
 */
final class LoadingHolder extends RecyclerView.ViewHolder {
   final ItemListAdapter adapter;

   LoadingHolder(ItemListAdapter owner, View v) {
      super(v);
      this.adapter = owner;
   }
}
