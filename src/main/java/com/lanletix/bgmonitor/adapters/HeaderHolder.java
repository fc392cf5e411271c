/*
 * Plain holder for the fixed title header, caching its text view so bindHeader can set the title.
 */
package com.lanletix.bgmonitor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;

final class HeaderHolder extends RecyclerView.ViewHolder {
   TextView headerText;

   HeaderHolder(View v) {
      super(v);
      this.headerText = (TextView) v.findViewById(R.id.listitem_header_text);
   }
}
