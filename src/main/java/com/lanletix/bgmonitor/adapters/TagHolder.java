/*
 * Holder for a selectable tag row with name, checkbox, colour and tagged count.
 */
package com.lanletix.bgmonitor.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.views.ColorSwatchView;

public final class TagHolder extends ItemHolder {
   public TextView tagName;
   public CheckBox checkBox;
   public ColorSwatchView swatch;
   public TextView tagCount;
   final TagAdapter tagAdapter;

   TagHolder(TagAdapter adapter, View v) {
      super(adapter, v);
      this.tagAdapter = adapter;
      this.tagName = (TextView) v.findViewById(R.id.tags_listitem_tagname);
      this.checkBox = (CheckBox) v.findViewById(R.id.tags_listitem_checkbox);
      this.swatch = (ColorSwatchView) v.findViewById(R.id.tags_listitem_color);
      this.tagCount = (TextView) v.findViewById(R.id.tags_listitem_numtagged);
      // Set after the ItemHolder constructor has run, so it replaces the item click listener and a
      // row tap toggles the tag instead of calling the item callback.
      v.setOnClickListener(new TagCheckListener(this, adapter));
   }
}
