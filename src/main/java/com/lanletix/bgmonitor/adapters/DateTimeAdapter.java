/*
 * Sectioned list adapter for dated entities: items are grouped under one header per calendar day,
 * and each header shows that day formatted without its year. Subclasses supply item binding and
 * view types, while headers are built as DateHeaderHolder rows.
 */
package com.lanletix.bgmonitor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.BaseEntity;
import com.lanletix.bgmonitor.models.HasDate;
import com.lanletix.bgmonitor.util.DateFormatUtils;

public abstract class DateTimeAdapter extends SectionedListAdapter {
   protected final long getItemId(Object item) {
      // The id is unboxed directly, so every item shown here must already have a database id; a
      // null id would throw.
      return ((BaseEntity)item).getDatabaseId().longValue();
   }

   // A new section starts whenever the compared dates differ.
   protected final boolean isNewSection(Object obj1, Object obj2) {
      org.joda.time.DateTime date1 = ((HasDate)((BaseEntity)obj1)).getDate();
      org.joda.time.DateTime date2 = ((HasDate)((BaseEntity)obj2)).getDate();
      // Only the local date is compared, so 08:00 and 23:30 on the same day share one section.
      return date1.toLocalDate().compareTo(date2.toLocalDate()) != 0;
   }

   protected final String getSectionTitle(Object item) {
      org.joda.time.DateTime date = ((HasDate)((BaseEntity)item)).getDate();
      return DateFormatUtils.formatDateWithoutYear(date);
   }

   public DateTimeAdapter(ItemCallback listener, SelectionHelper selectionHelper) {
      super(listener, selectionHelper);
   }

   protected final RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
      return new DateHeaderHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_datetime_header, parent, false));
   }
}
