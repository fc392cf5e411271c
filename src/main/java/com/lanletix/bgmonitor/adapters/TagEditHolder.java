/*
 * Holder for an editable tag row showing name, colour swatch and tagged count. Row clicks and long
 * presses come from ItemHolder, while the swatch gets its own listener that reports the tag
 * through the adapter's tag click listener.
 */
package com.lanletix.bgmonitor.adapters;

import android.view.View;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.views.buttons.ColorSwatchButton;

public final class TagEditHolder extends ItemHolder {
   public TextView tagName;
   public ColorSwatchButton swatch;
   public TextView tagCount;
   final TagsAdapter tagsAdapter;

   TagEditHolder(TagsAdapter adapter, View v) {
      super(adapter, v);
      this.tagsAdapter = adapter;
      this.tagName = (TextView) v.findViewById(R.id.tags_listitem_tagname);
      this.swatch = (ColorSwatchButton) v.findViewById(R.id.tags_listitem_color);
      this.tagCount = (TextView) v.findViewById(R.id.tags_listitem_numtagged);
      this.swatch.setOnClickListener(new SwatchClickListener(this, adapter));
   }
}
