/*
 * Sends the tag of the row whose colour swatch was tapped to the tags adapter's tag click
 * listener, apart from the row's own click handling.
 */
package com.lanletix.bgmonitor.adapters;

import android.view.View;

import com.lanletix.bgmonitor.models.Tag;

final class SwatchClickListener implements View.OnClickListener {
   final TagEditHolder holder;
   final TagsAdapter adapter;

   SwatchClickListener(TagEditHolder holder, TagsAdapter adapter) {
      this.holder = holder;
      this.adapter = adapter;
   }

   public final void onClick(View v) {
      Tag tag = (Tag)this.holder.getItem();
      this.holder.tagsAdapter.tagClickListener.onTagClicked(tag);
   }
}
