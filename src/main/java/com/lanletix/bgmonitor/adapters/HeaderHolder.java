package com.lanletix.bgmonitor.adapters;

import android.support.v7.widget.fs;
import android.view.View;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;

/**
 * Holder that HeaderAdapter.bindHeader expects; it only sets the title text.
 */
final class HeaderHolder extends fs {
   TextView headerText;

   HeaderHolder(View v) {
      super(v);
      this.headerText = (TextView) v.findViewById(R.id.listitem_header_text);
   }
}
