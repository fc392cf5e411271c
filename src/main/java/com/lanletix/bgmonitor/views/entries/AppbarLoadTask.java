/*
 * Runs the header's queries and returns one EntryBatch to EntriesAppbarHeaderView. doInBackground
 * builds the batch from the selected day's entries, a comparison range, the average of that range,
 * and the next reminder with the reminder count and latest entry. onPostExecute hands the batch to
 * showSummary, then runs the optional callback, then the base class's onPostExecute.
 */
package com.lanletix.bgmonitor.views.entries;

import android.app.Activity;

import com.lanletix.bgmonitor.ProgressTask;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.EntryDao;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.EntryBatch;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.models.ReminderEntryPair;
import com.lanletix.bgmonitor.util.GlucoseStats;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * Loads the data needed for the EntriesAppbarHeaderView: the day's entries, the entries to compare
 * with and the reminder summary.
 */
final class AppbarLoadTask extends ProgressTask {
  private final EntriesAppbarHeaderView header;
  private final LocalDate date;
  /**
   * Picks the start of the comparison range through the static getCompareWithFromDate; the end of
   * that range comes from the header instance.
   */
  private final int day;
  /**
   * Optional; when null, onPostExecute skips it.
   */
  private final Runnable callback;
  AppbarLoadTask(
      EntriesAppbarHeaderView header, Activity activity, LocalDate date, int day,
      Runnable callback) {
    super(activity, R.id.entries_layout_appbarheader_content, R.id.entries_progressbar);
    this.header = header;
    this.date = date;
    this.day = day;
    this.callback = callback;
  }

  @Override
  protected Object doInBackground(Object[] objects) {

    // The same date is used for both bounds, so only that one day's entries load, earliest time
    // first.
    List itemsday   = EntryManager.getEntriesBetween(this, date, date, null,
        EntryDao.SUMMARY_COLUMNS, "time asc, date asc, _id desc");
    List itemscompare = EntryManager.getEntriesBetween(this,
        EntriesAppbarHeaderView.getCompareWithFromDate(day), header.getCompareWithToDate(), null,
        EntryDao.SUMMARY_COLUMNS, "time asc, date asc, _id desc");

    // The statistics come from the selected day only; the comparison list feeds nothing but the
    // average glucose below.
    EntryBatch batch = (EntryBatch) GlucoseStats.fillStatistics(new EntryBatch(), itemsday);

    batch.entries = itemsday;
    batch.history = itemscompare;
    // This average is over the comparison range, not over the selected day.
    BloodGlucose glucose = GlucoseStats.averageGlucose(itemscompare);
    batch.glucose = new BloodGlucose(glucose);

    Reminder nextReminder  = ReminderManager.getNextReminder();
    // Only the size of getAllReminders is kept, as the count in the pair.
    int      reminderCount = ReminderManager.getAllReminders().size();
    Entry    latestEntry   = EntryManager.getLatestEntry();


    batch.dosage = new ReminderEntryPair(nextReminder, reminderCount, latestEntry);

    return batch;
  }

  /**
   * The callback runs after showSummary, so it sees the header already filled with this batch.
   */
  @Override public void onPostExecute(Object batch) {
    EntryBatch results = (EntryBatch) batch;
    header.showSummary(results);
    if (callback != null) {
      callback.run();
    }
    super.onPostExecute(results);
  }
}
