/*
 * Click handler for a clearable header's button: it empties the owning tag adapter's selected ids
 * and redraws every row so all checkboxes show the cleared state.
 */
package com.lanletix.bgmonitor.adapters;

import android.view.View;

final class ClearButtonListener implements View.OnClickListener {
   final ClearableHeaderHolder holder;
   final TagAdapter adapter;

   ClearButtonListener(ClearableHeaderHolder holder, TagAdapter adapter) {
      this.holder = holder;
      this.adapter = adapter;
   }

   public final void onClick(View v) {
      this.holder.owner.selectedTagIds.clear();
      this.holder.owner.notifyDataSetChanged();
   }
}
