/*
 * View holder for a date section header; it implements HeaderTextBinder so SectionedListAdapter
 * can set the section title without knowing the concrete holder class.
 */
package com.lanletix.bgmonitor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;

public final class DateHeaderHolder extends RecyclerView.ViewHolder implements HeaderTextBinder {
   private TextView dateText;
   final DateTimeAdapter owner;

   DateHeaderHolder(DateTimeAdapter adapter, View v) {
      super(v);
      this.owner = adapter;
      this.dateText = (TextView)v.findViewById(R.id.listitem_datetime_text);
   }

   public final void setHeaderText(String text) {
      this.dateText.setText(text);
   }
}
