/*
 * Row click handler for tag selection: it flips the checkbox and adds or removes the tag's id in
 * the adapter's selected set.
 */
package com.lanletix.bgmonitor.adapters;

import android.view.View;

import com.lanletix.bgmonitor.models.Tag;

final class TagCheckListener implements View.OnClickListener {
   final TagHolder holder;
   final TagAdapter adapter;

   TagCheckListener(TagHolder holder, TagAdapter adapter) {
      this.holder = holder;
      this.adapter = adapter;
   }

   public final void onClick(View v) {
      boolean checked = this.holder.checkBox.isChecked();
      this.holder.checkBox.setChecked(!checked);
      Tag tag = (Tag) this.holder.getItem();
      // checked holds the state before the flip, so a row that was checked loses its id.
      if(checked) {
         this.holder.tagAdapter.selectedTagIds.remove(tag.getDatabaseId());
      } else {
         this.holder.tagAdapter.selectedTagIds.add(tag.getDatabaseId());
      }

      // Row 0 is redrawn so it can reflect the changed selection.
      this.holder.tagAdapter.notifyItemChanged(0);
   }
}
