package com.lanletix.bgmonitor.adapters;

import android.support.v7.widget.fs;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.BaseEntity;
import com.lanletix.bgmonitor.models.HasDate;
import com.lanletix.bgmonitor.util.DateFormatUtils;

/**
 * Groups items into date sections. Items must be BaseEntity objects that implement HasDate.
 */
public abstract class DateTimeAdapter extends SectionedListAdapter {
   /**
    * A null database id throws here, so every item needs an id.
    */
   protected final long getItemId(Object item) {
      return ((BaseEntity)item).getDatabaseId().longValue();
   }

   // A new section starts whenever the compared dates differ.
   protected final boolean isNewSection(Object obj1, Object obj2) {
      org.a.a.b_2 date1 = ((HasDate)((BaseEntity)obj1)).getDate();
      org.a.a.b_2 date2 = ((HasDate)((BaseEntity)obj2)).getDate();
      return date1.h_().a(date2.h_()) != 0;
   }

   protected final String getSectionTitle(Object item) {
      org.a.a.b_2 date = ((HasDate)((BaseEntity)item)).getDate();
      return DateFormatUtils.formatDateWithoutYear(date);
   }

   public DateTimeAdapter(ItemCallback listener, SelectionHelper selectionHelper) {
      super(listener, selectionHelper);
   }

   /**
    * DateHeaderHolder implements HeaderTextBinder, the type SectionedListAdapter casts header
    * holders to.
    */
   protected final fs createHeaderHolder(ViewGroup parent) {
      return new DateHeaderHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_datetime_header, parent, false));
   }
}
