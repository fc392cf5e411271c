/*
 * Loads one page of entries for EntriesRecyclerView and the lookups its rows need, returned
 * together in one Object array. doInBackground reads the page newest first, collects each entry's
 * tags by database id, loads the insulin type map, and optionally the recent entries. When no
 * filter is active, it also derives a context for each meal entry from the entry just below it in
 * the list. onPreExecute tells the recycler's data listener that a load started, and onPostExecute
 * passes the array to onEntriesLoaded; includeExtras is the refresh flag in both and is also what
 * shouldShowProgress returns.
 */
package com.lanletix.bgmonitor.views.entries;

import android.app.Activity;
import android.support.v4.util.LongSparseArray;

import com.lanletix.bgmonitor.ProgressTask;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.EntryDao;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.EntryTagService;
import com.lanletix.bgmonitor.database.InsulinTypeManager;
import com.lanletix.bgmonitor.models.BgBolusContext;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.CarbsBolusContext;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.EntryContext;
import com.lanletix.bgmonitor.models.ExerciseContext;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.models.InsulinOnBoardContext;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.TimeUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;

/**
 * Loads the entries for the EntriesRecyclerView.
 */
final class RecyclerEntriesLoadTask extends ProgressTask {
  private final EntriesRecyclerView recycler;
  /**
   * True for a refresh: it loads the recent entries, is passed on as isRefresh, and is returned
   * from shouldShowProgress.
   */
  private final boolean includeExtras;
  private final LocalDate        date;
  private final Filters filters;
  /**
   * Page size and number of rows skipped, both handed to getEntriesPaged.
   */
  private final int              limit, offset;

  RecyclerEntriesLoadTask(
      EntriesRecyclerView recycler, Activity activity, boolean includeExtras, LocalDate date,
      Filters filters, int limit, int offset) {
    super(activity, R.id.recycler_entries);
    this.recycler = recycler;
    this.includeExtras = includeExtras;
    this.date = date;
    this.filters = filters;
    this.limit = limit;
    this.offset = offset;
  }

  @Override
  protected Object doInBackground(Object[] objects) {

    // Sorted newest first, so entries.get(i + 1) is the entry logged before entries.get(i).
    List<Entry> entries =
        EntryManager
            .getEntriesPaged(this, date,
                filters, EntryDao.ALL_COLUMNS,
                "date desc, time desc, _id desc",
                limit, offset);

    // One getEntryTags query per entry on the page, keyed by that entry's database id.
    LongSparseArray<List> tags =
        new LongSparseArray<>();
    for (Entry entry : entries) {
      Long     id = entry.getDatabaseId();
      List tag = EntryTagService.getEntryTags(id);
      tags.put(id, tag);
    }

    // Load additional helpers
    // Insulin types load for every page, since the context loop below needs them. Recent entries
    // load only with extras; otherwise that map stays empty.
    LongSparseArray<InsulinType> insulins = InsulinTypeManager.getTypeMap();

    LongSparseArray<Entry> recentEntries = new LongSparseArray<>();
    if (includeExtras) {
      List<Entry> items    = EntryManager.getRecentEntries();
      if (items != null) {
        for (Entry item : items) {
          recentEntries.put(item.getDatabaseId(), item);
        }
      }
    }

    // Calculate contexts from each entry and the one before it. Skipped while filters are active.
    LongSparseArray<EntryContext>
        contexts = new LongSparseArray<>();
    if (!filters.isActive()) {
      // Stops one short of the end because each entry is paired with the next, older one; the
      // oldest entry on the page gets no key, and with zero or one entries the map stays empty.
      for (int i = 0; i < entries.size() - 1; i++) {
        Entry        entry       = entries.get(i);
        Entry        lastEntry   = entries.get(i + 1);
        Long         id          = entry.getDatabaseId();
        // Stays null for non-meal entries and for cases that match no rule, and that null is still
        // stored under the id.
        EntryContext context     = null;

        // Contexts only apply to meal entries.
        if (entry.isMeal()) {
          DateTime            thisTime    = entry.dateTime;
          DateTime            prevTime    = lastEntry.dateTime;
          // Absolute gap in minutes, so the order of the two times does not matter; for example
          // 8:00 and 7:15 give 45.
          int                 minuteDiff  =
              Math.abs(Minutes.minutesBetween(thisTime, prevTime).getMinutes());
          BloodGlucose        thisGlucose = entry.bloodGlucose;
          boolean             hasGlucose  =
              thisGlucose.valueForUnit(AppPreferences.getBgUnits()) != 0;
          BloodGlucose        prevGlucose = lastEntry.bloodGlucose;
          boolean             hasGlucoseBolus  = lastEntry.glucoseBolus > 0;
          boolean             hasCarbsBolus    = lastEntry.getCarbsBolus() > 0;
          boolean             hasTotalBolus    = lastEntry.getTotalBolus() > 0;
          // Insulin on board is tested first and wins over the rest: this reading is out of range,
          // the previous entry had a bolus with an insulin id, TimeUtils.isBetween accepts this
          // time against the previous time and that insulin's computed end time, and at least 15
          // minutes passed.
          Long                lastInsulinId    = lastEntry.insulinId;

          // When computing the context we must check various conditions to see if we are in a
          // scenario that merits showing context.
          if ((hasGlucose && thisGlucose.isOutOfRange())
              && hasTotalBolus && lastInsulinId != null
              && TimeUtils.isBetween(
              thisTime, prevTime, lastEntry.computeEndTime(insulins.get(lastInsulinId)))
              && minuteDiff >= 15) {
            context = new InsulinOnBoardContext(entry);
          } else if (minuteDiff < 600) {
            // The other contexts need the entries under 600 minutes apart and are tried in order,
            // first match wins. For example, 45 minutes after an entry with a carbs bolus, an
            // out-of-range reading gives CarbsBolusContext when the earlier checks did not match.
            if (hasGlucose && prevGlucose.isOutOfRange() && hasGlucoseBolus) {
              context = new BgBolusContext(entry);
            } else if (hasGlucose && thisGlucose.isOutOfRange() && hasCarbsBolus) {
              context = new CarbsBolusContext(entry);
            } else if (hasGlucose && thisGlucose.isLow() && lastEntry.isExercise()) {
              context = new ExerciseContext(entry);
            }
          }
        }
        contexts.put(id, context);
      }
    }

    // This order is a contract with onEntriesLoaded: entries, tags, insulins, recent entries,
    // contexts.
    Object[] objs = {entries, tags, insulins, recentEntries, contexts};
    return objs;
  }

  @Override public void onPreExecute() {
    super.onPreExecute();
    // includeExtras is passed as the listener's isRefresh flag.
    recycler.dataListener.setLoading(includeExtras);
  }

  @Override public void onPostExecute(Object o) {
    Object[] objects = (Object[]) o;
    recycler.onEntriesLoaded(objects, includeExtras);
    super.onPostExecute(objects);
  }


  /**
   * Only refresh loads return true here; paging loads return false.
   */
  @Override public boolean shouldShowProgress() {
    return includeExtras;
  }
}
