/*
 * Adapter that puts one fixed title header at position 0 above the data rows. It reserves view
 * type -2 for the header, adds one to the item count, and shifts every other position down by one
 * through toDataIndex. Subclasses provide the title text and may supply a different header holder.
 */
package com.lanletix.bgmonitor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;

public abstract class HeaderAdapter extends BaseItemAdapter {
   public HeaderAdapter(ItemCallback listener, SelectionHelper selectionHelper) {
      super(listener, selectionHelper);
   }

   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      switch(viewType) {
      // -2 is the type getItemViewType returns for position 0.
      case -2:
         holder = this.createHeaderHolder(parent);
         break;
      default:
         holder = super.onCreateViewHolder(parent, viewType);
      }

      return holder;
   }

   protected RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
      return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_withfab_header, parent, false));
   }

   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      boolean isHeader;
      if(position == 0) {
         isHeader = true;
      } else {
         isHeader = false;
      }

      if(isHeader) {
         this.bindHeader(holder);
      } else {
         super.onBindViewHolder(holder, position);
      }

   }

   protected void bindHeader(RecyclerView.ViewHolder holder) {
      HeaderHolder h = (HeaderHolder)holder;
      String title = this.getHeaderTitle(holder.itemView.getContext());
      h.headerText.setText(title);
   }

   protected abstract String getHeaderTitle(Context context);

   public final int getItemViewType(int position) {
      return position == 0?-2:super.getItemViewType(position);
   }

   // The header occupies position 0, so data starts one position later.
   protected final int toDataIndex(int position) {
      return position - 1;
   }

   public final int getItemCount() {
      // One extra row for the header, so an empty data list still shows the title.
      return super.getItemCount() + 1;
   }
}
