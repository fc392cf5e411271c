/*
 * Tag list with a title header, where each data row is an editable tag showing its name, colour
 * and tagged count. Swatch taps go to the TagClickListener passed in, row taps to the item
 * callback, and the header shows the tags title string.
 */
package com.lanletix.bgmonitor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Tag;

public final class TagsAdapter extends HeaderAdapter {
   TagClickListener tagClickListener;

   public final void bindItem(RecyclerView.ViewHolder holder, Object item) {
      TagEditHolder h = (TagEditHolder)holder;
      Tag tag = (Tag)item;
      h.tagName.setText(tag.name);
      h.swatch.setColor(tag.color);
      h.tagCount.setText(tag.getTaggedCountText());
   }

   /**
    * Every data row is type 0, which onCreateViewHolder below builds as a TagEditHolder; the header keeps its own
    * type.
    */
   protected final int getItemViewType(Object item) {
      return 0;
   }

   public TagsAdapter(ItemCallback listener, SelectionHelper selectionHelper, TagClickListener tagClickListener) {
      super(listener, selectionHelper);
      this.tagClickListener = tagClickListener;
   }

   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      switch(viewType) {
      // Type 0 is the only data row type; the header type falls through to HeaderAdapter.
      case 0:
         holder = new TagEditHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_tag, parent, false));
         break;
      default:
         holder = super.onCreateViewHolder(parent, viewType);
      }

      return holder;
   }

   protected final String getHeaderTitle(Context context) {
      return context.getString(R.string.tags_title);
   }
}
