/*
 * View holder for a header row with a text and a clear button; the constructor looks up both views
 * and attaches a ClearButtonListener that clears the owning adapter's tag selection.
 */
package com.lanletix.bgmonitor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;

final class ClearableHeaderHolder extends RecyclerView.ViewHolder {
   final TagAdapter owner;
   TextView headerText;
   private View clearButton;

   ClearableHeaderHolder(TagAdapter adapter, View v) {
      super(v);
      this.owner = adapter;
      this.headerText = (TextView) v.findViewById(R.id.text_clearable_header);
      this.clearButton = v.findViewById(R.id.button_clearable_header);
      this.clearButton.setOnClickListener(new ClearButtonListener(this, adapter));
   }
}
