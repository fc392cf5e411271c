/*
 * Runs two entry queries on a background thread through AsyncTask and hands a ToolbarInfo to
 * EntriesToolbarInfoView on the UI thread. The list covers today and the two days before, reduced
 * to the entries GlucoseStats counts, while the average comes from a separate query for today
 * alone. The queries do not use the date and filters given at construction; both are only passed
 * back to the view for display.
 */
package com.lanletix.bgmonitor.views.entries;

import android.os.AsyncTask;

import com.lanletix.bgmonitor.database.EntryDao;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.GlucoseStats;

import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Asynchronously retrieves the recent counted entries and today's average blood glucose to display
 * in the toolbar.
 */
public final class ToolbarInfoLoadTask extends AsyncTask {
  private final EntriesToolbarInfoView view;
  private final LocalDate date;
  private final Filters filters;

  public ToolbarInfoLoadTask(EntriesToolbarInfoView view, LocalDate date, Filters filters) {
    this.view = view;
    this.date = date;
    this.filters = filters;
  }

  @Override protected Object doInBackground(Object[] params) {
    LocalDate today = DateFormatUtils.today();

    List<Entry> entries = EntryManager
        .getEntriesBetween(this, today.minusDays(2), today, null,
            EntryDao.SUMMARY_COLUMNS,
            "date desc, time desc, _id desc");

    // Removes in place through the iterator, which avoids ConcurrentModificationException, so the
    // returned list must support remove.
    Iterator<Entry> iterator = entries.iterator();
    while (iterator.hasNext()){
      if (!GlucoseStats.isCountedEntry(iterator.next())){
        iterator.remove();
      }
    }
    BloodGlucose average = GlucoseStats.averageGlucose(
            EntryManager
                    .getEntriesBetween(this, today, today, null,
                            EntryDao.SUMMARY_COLUMNS,
                            "date desc, time desc, _id desc"));
    return new ToolbarInfo(average, entries);
  }

  @Override protected void onPostExecute(Object o) {
    ToolbarInfo info = (ToolbarInfo) o;
    view.showAverage(info);
    view.showGraph(info);
    view.showDate(date);
    view.showFilters(filters);
    super.onPostExecute(o);
  }
}
