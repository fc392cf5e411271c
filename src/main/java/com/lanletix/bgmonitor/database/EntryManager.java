/*
 * Holds the rules and storage operations for glucose log entries. It validates entries by type and
 * runs queries through EntryDao, with an optional in-memory weekday filter. It also finds bolus
 * entries whose insulin is still active inside a window sized by the longest insulin duration.
 * Writes and deletes run inside DatabaseHelper transactions so that entry rows and their tags,
 * handled by EntryTagService, change together, and DataEvents.markEntries is raised after changes.
 * Bulk deletes commit only when the calling AsyncTask has not been cancelled.
 */
package com.lanletix.bgmonitor.database;

import android.os.AsyncTask;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.lanletix.bgmonitor.DataEvents;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.TimeUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EntryManager
{
    private EntryManager()
    {
    }

    private static final String tag = EntryManager.class.getSimpleName();

    // -------------------------------------------------------------------------

    public static boolean isValidEntry(Entry e)
    {
        // A null entry, or any entryType outside the four switch cases, falls through with valid
        // still false.
        boolean valid = false;
        if (e != null)
        {
            // Only entry types 0 to 3 can be valid
            switch (e.entryType)
            {
                // All four types share one check, tried in this order: meal, exercise, insulin,
                // then anything else. An entry that reports more than one kind is judged by the
                // first match. Blood glucose is read in the user's current unit, so a reading of
                // zero does not count, while notes alone make a meal valid.
                case 0:
                case 1:
                case 2:
                case 3:

                    // Meal entries require at least one field
                    if (e.isMeal())
                    {
                        // Any one of these fields is enough. The glucose bolus only has to be
                        // non-zero, while carbs and the carbs bolus must be positive.
                        if (e.bloodGlucose.valueForUnit(AppPreferences.getBgUnits()) > 0
                                || e.glucoseBolus != 0
                                || e.carbs > 0
                                || e.carbsBolus > 0
                                || !TextUtils.isEmpty(e.notes))
                        {
                            valid = true;
                        }
                    }

                    // Exercise entries require three values
                    else if (e.isExercise())
                    {
                        // All three fields are required. For example, activity "Walk" with amount
                        // 20 and empty units is invalid, and so is amount 0.
                        if (!TextUtils.isEmpty(e.exerciseActivity) &&
                                e.exerciseAmount > 0 &&
                                !TextUtils.isEmpty(e.exerciseUnits))
                        {
                            valid = true;
                        }
                    }

                    // Insulin entries require an amount of insulin
                    else if (e.isInsulin())
                    {
                        // Uses getInsulinAmount, so an insulin entry with a zero or negative
                        // amount is rejected.
                        if (e.getInsulinAmount() > 0)
                            valid = true;
                    }

                    // Any other entry is valid
                    else
                    {
                        valid = true;
                    }

                    break;
            }
        }

        return valid;
    }

    public static boolean isEmptyEntry(Entry e)
    {
        boolean empty = false;

        // A null entry counts as empty; otherwise Entry.isEmpty decides.
        if (e == null
                || e.isEmpty())
        {
            empty = true;
        }

        return empty;
    }

    // -------------------------------------------------------------------------

    public static Entry getEntry(Long entryId)
    {
        // A null id gives a blank new Entry rather than null, so callers can edit it straight away
        // as a new record.
        return entryId == null
                ? new Entry()
                : EntryDao.getEntry(entryId);
    }

    public static List getNewestEntries()
    {
        return EntryDao.queryLatest();
    }

    public static List getEntriesPaged(
            AsyncTask task,
            LocalDate startDate,
            Filters filters,
            String[] columns,
            String postOrder,
            int limit,
            int offset)
    {
        // Without a start date no query runs and an empty list is returned. The end date is passed
        // as null, so a page has only a lower date bound.
        List<Entry> items = new ArrayList<>();
        if (startDate != null)
            items = queryEntries(task, startDate, null, filters, columns, postOrder, limit, offset);
        return items;
    }

    public static List getEntriesBetween(
            AsyncTask task,
            LocalDate startDate,
            LocalDate endDate,
            Filters filters,
            String[] columns,
            String postOrder) {
        List<Entry> items = new ArrayList<>();
        // Both dates are required; if either is missing the result is an empty list, not null.
        if (startDate != null && endDate != null) {
            items = queryEntries(task, startDate, endDate, filters, columns, postOrder, null, null);
        }
        return items;
    }

    private static List queryEntries(AsyncTask task, LocalDate startDate, LocalDate endDate, Filters filters, String[] columns, String postOrder, Integer limit, Integer offset) {
        String fromDate = DateFormatUtils.formatIsoDateNonNull(startDate);
        // A null end date becomes a null toDate, which leaves the range open at the top for paged
        // queries.
        String toDate = endDate == null ? null : DateFormatUtils.formatIsoDateNonNull(endDate);
        List<Entry> entries = EntryDao.queryFiltered(task, fromDate, toDate, filters, columns, postOrder, limit, offset);

        // The weekday filter runs after the DAO query, so limit and offset apply to rows before
        // filtering. A page can therefore hold fewer than limit entries even when more exist.
        if (filters != null && filters.hasWeekdayFilter())
        {
            Iterator<Entry> iterator = entries.iterator();
            while (iterator.hasNext())
            {
                Entry entry = iterator.next();
                // Joda numbers days from 1 (Monday) to 7 (Sunday), so Monday maps to index 0 and
                // Sunday to 6; the weekdays array needs seven flags.
                int weekday = entry.dateTime.getDayOfWeek() - 1; // Weekday flags are zero-based
                if (!filters.weekdays[weekday])
                    iterator.remove();
            }
        }

        return entries;
    }

    public static List loadAllEntries(AsyncTask task, String[] columns)
    {
        return EntryDao.loadAll(task, columns);
    }

    // -------------------------------------------------------------------------

    public static Entry getLatestEntry()
    {
        // With no id and no time, the window ends at the current time and no entry is excluded by
        // id.
        return getFirstEntry(null, null);
    }

    public static Entry getEntryAtTime(Entry entry)
    {
        Entry first = null;

        // The window ends at the entry's own time, and its id is passed to the DAO. A null entry
        // gives null.
        if (entry != null)
            first = getFirstEntry(entry.getDatabaseId(), entry.dateTime);

        return first;
    }

    // Returns the entries within the window reaching back to the longest
    // duration of all insulins whose insulin is still active
    public static List getRecentEntries()
    {
        // May return null, either when no insulin type exists or when no bolus entry falls in the
        // window.
        List<Entry> entries = queryEntriesInWindow(null, null);
        return entries;
    }

    private static Entry getFirstEntry(Long entryId, DateTime asOfDate)
    {
        Entry first = null;
        List<Entry> entries = queryEntriesInWindow(entryId, asOfDate);
        // Takes the first element in the DAO's order; a null or empty list gives null.
        if (entries != null && !entries.isEmpty())
            first = entries.get(0);
        return first;
    }

    private static List queryEntriesInWindow(Long entryId, DateTime asOfDate)
    {
        // Window reaching back the longest insulin duration
        InsulinType longest = InsulinTypeManager.getLongestDuration();
        // With no insulin type there is no window to size, so the result is null rather than an
        // empty list, and callers must check for null.
        if (longest == null)
            return null;

        DateTime now = TimeUtils.now();
        if (asOfDate == null)
            asOfDate = now;
        // When no entry id is given, -1 is passed to the DAO.
        long finalEntryId = entryId == null ? -1 : entryId;

        // Time window to poll entries within
        DateTime back = asOfDate.plusMinutes((int)(longest.duration * 60 * -1));
        // Date and time are sent as separate strings because the window can cross midnight; for
        // example, 02:00 minus 4 hours starts on the previous date at 22:00.
        String backDate = DateFormatUtils.formatIsoDateNonNull(back);
        String nowDate = DateFormatUtils.formatIsoDateNonNull(asOfDate);
        String backTime = DateTimeUtils.formatHourMinuteOrEmpty(back);
        String nowTime = DateTimeUtils.formatHourMinuteOrEmpty(asOfDate);

        List<Entry> entries = EntryDao.queryBolusEntriesBetween(
                finalEntryId,
                backDate,
                nowDate,
                backTime,
                nowTime);

        // No bolus entries in the window is reported as null, the same as a missing insulin type.
        if (entries.size() == 0)
            return null;

        LongSparseArray insulinMap = InsulinTypeManager.getTypeMap();

        // Only return bolus entries for active insulins
        Iterator<Entry> iterator = entries.iterator();
        while (iterator.hasNext())
        {
            Entry entry = iterator.next();
            // The type is attached from the map so that getInsulinEndTime can use it; an id with
            // no matching type gets null.
            entry.insulinType = (InsulinType)insulinMap.get(entry.insulinId); // Preload join

            DateTime end = entry.getInsulinEndTime();
            // Uses the current time, not asOfDate, so with a past asOfDate any entry whose insulin
            // had ended by now is dropped. Entries with no end time are dropped as well.
            if (end == null || TimeUtils.compareDateTimes(now, end) >= 0)
                iterator.remove();
        }

        return entries;
    }

    // -------------------------------------------------------------------------

    public static List getExerciseActivities()
    {
        return EntryDao.queryExerciseActivities();
    }

    public static List getExerciseUnits()
    {
        return EntryDao.queryExerciseUnits();
    }

    // -------------------------------------------------------------------------

    public static List getNoteSuggestions(int[] entryTypes)
    {
        return EntryDao.queryNoteSuggestions(entryTypes, 2, 60);
    }

    public static List getAllNoteSuggestions()
    {
        return EntryDao.queryNoteSuggestions(null, 1, 120);
    }

    // -------------------------------------------------------------------------
    // Behaviors for insert, update, delete

    public static boolean saveEntry(Entry entry, List tags)
    {
        boolean saved = false;

        // Only a new entry, one with no database id, that passes isValidEntry is saved; anything
        // else returns false without opening a transaction.
        if (entry != null
                && entry.getDatabaseId() == null
                && isValidEntry(entry))
        {
            try
            {
                // The insert and the tag update share one transaction. It is marked successful
                // only when both succeed, and finishTransaction runs in the finally block on every
                // path, including exceptions.
                DatabaseHelper.getInstance().startTransaction();
                long entryId = EntryDao.insertEntry(entry);
                if (entryId != -1)
                {
                    // The id is set before the tag update so the tags can refer to the new row. It
                    // stays set even when the tag update fails, so a later saveEntry on the same
                    // object is refused by the null-id check.
                    entry.setDatabaseId(entryId);

                    if (EntryTagService.updateEntryTags(entry, tags))
                    {
                        DatabaseHelper.getInstance().markTransactionSuccessful();
                        DataEvents.markEntries();
                        saved = true;
                    }
                }
            }
            finally
            {
                DatabaseHelper.getInstance().finishTransaction();
            }
        }

        return saved;
    }

    public static boolean saveBloodGlucose(BloodGlucose bg)
    {
        Entry newEntry = new Entry();
        newEntry.setBloodGlucose(bg);
        // Saves a glucose-only entry with no tags; saveEntry's validation still applies.
        return saveEntry(newEntry, null);
    }

    public static boolean updateEntry(Entry after, Entry before, List tags)
    {
        boolean saved = false;

        // Only an entry that already has a database id and passes validation is updated.
        if (after != null
                && after.getDatabaseId() != null
                && isValidEntry(after))
        {
            try
            {
                DatabaseHelper.getInstance().startTransaction();
                // Tags are written first; if that fails, the entry row is left alone and the
                // transaction is never marked successful.
                if (EntryTagService.updateEntryTags(after, tags))
                {
                    // When the fields match the previous version, only the tag changes are
                    // committed; no entry row is updated and no entries event is raised.
                    if (after.isSameAs(before))
                    {
                        // Nothing to do
                        DatabaseHelper.getInstance().markTransactionSuccessful();
                        saved = true;
                    }
                    else
                    {
                        // Zero affected rows, for example when the id no longer exists, leaves the
                        // transaction unmarked and returns false.
                        if (EntryDao.updateEntry(after) > 0)
                        {
                            DatabaseHelper.getInstance().markTransactionSuccessful();
                            DataEvents.markEntries();
                            saved = true;
                        }
                    }
                }
            }
            finally
            {
                DatabaseHelper.getInstance().finishTransaction();
            }
        }

        return saved;
    }

    public static boolean deleteEntry(Long entryId)
    {
        boolean deleted = false;

        if (entryId != null)
        {
            try
            {
                DatabaseHelper.getInstance().startTransaction();
                // The tags are removed before the entry row. Both steps must succeed inside the
                // same transaction for the delete to report true.
                if (EntryTagService.deleteEntryTags(entryId))
                {
                    if (EntryDao.deleteEntry(entryId) > 0)
                    {
                        DatabaseHelper.getInstance().markTransactionSuccessful();
                        DataEvents.markEntries();
                        deleted = true;
                    }
                }
            }
            finally
            {
                DatabaseHelper.getInstance().finishTransaction();
            }
        }

        return deleted;
    }

    public static int deleteEntriesBetween(AsyncTask task, LocalDate startDate, LocalDate endDate)
    {
        int rows = -1;

        // Mismatched dates return -1 without opening a transaction; the same rule applies to
        // deleteImagesBetween.
        if (startDate == null && endDate != null
                || startDate != null && endDate == null) {
            // Nothing to do, invalid request
            return rows;
        }

        String startDateStr = DateFormatUtils.formatIsoDateNonNull(startDate);
        String endDateStr = DateFormatUtils.formatIsoDateNonNull(endDate);

        try
        {
            DatabaseHelper.getInstance().startTransaction();
            // The ids are collected before any delete so that their tags can be removed in the
            // same transaction as the entries.
            List<Long> entryIds = EntryDao.queryEntryIdsBetween(startDateStr, endDateStr);
            EntryTagService.deleteTagsForEntries(entryIds);
            rows = EntryDao.deleteEntriesBetween(startDateStr, endDateStr);
            // The affected row count is returned whether or not the task was later cancelled.
            if (rows > 0)
                DataEvents.markEntries();

            // Cancellation is checked only after the deletes have run; a cancelled task leaves the
            // transaction unmarked when finishTransaction runs.
            if (!task.isCancelled())
                DatabaseHelper.getInstance().markTransactionSuccessful();
        }
        finally
        {
            DatabaseHelper.getInstance().finishTransaction();
        }

        return rows;
    }

    public static int deleteAllEntries(AsyncTask task)
    {
        // Starts at 0, whereas the range versions start at -1 to signal invalid dates.
        int rows = 0;

        try
        {
            DatabaseHelper.getInstance().startTransaction();
            // All tag links are cleared before the entries themselves, within the same
            // transaction.
            EntryTagService.deleteAllEntryTags();
            rows = EntryDao.deleteAllEntries();
            if (rows > 0)
                DataEvents.markEntries();

            // Set transaction successful when the task has not been cancelled
            if (!task.isCancelled())
                DatabaseHelper.getInstance().markTransactionSuccessful();
        }
        finally
        {
            DatabaseHelper.getInstance().finishTransaction();
        }

        return rows;
    }

    public static int deleteImagesBetween(AsyncTask task, LocalDate startDate, LocalDate endDate)
    {
        int rows = -1;

        if (startDate == null && endDate != null
                || startDate != null && endDate == null) {
            // Nothing to do, invalid request
            return rows;
        }

        String startDateStr = DateFormatUtils.formatIsoDateNonNull(startDate);
        String endDateStr = DateFormatUtils.formatIsoDateNonNull(endDate);

        try
        {
            DatabaseHelper.getInstance().startTransaction();
            // Clears image data on entries in the range and counts the affected rows; the entries
            // themselves are kept.
            rows = EntryDao.clearImagesBetween(startDateStr, endDateStr);
            if (rows > 0)
                DataEvents.markEntries();

            if (!task.isCancelled())
                DatabaseHelper.getInstance().markTransactionSuccessful();
        }
        finally
        {
            DatabaseHelper.getInstance().finishTransaction();
        }

        return rows;
    }

    public static int deleteAllImages(AsyncTask task)
    {
        int rows = 0;

        try
        {
            DatabaseHelper.getInstance().startTransaction();
            // The same commit-unless-cancelled rule as the other bulk operations applies here,
            // over every entry.
            rows = EntryDao.clearAllImages();
            if (rows > 0)
                DataEvents.markEntries();

            if (!task.isCancelled())
                DatabaseHelper.getInstance().markTransactionSuccessful();
        }
        finally
        {
            DatabaseHelper.getInstance().finishTransaction();
        }

        return rows;
    }

    public static boolean clearInsulinId(Long insulinId)
    {
        // A null id returns false without touching the database.
        boolean updated = false;

        if (insulinId != null)
        {
            // Clears the insulin reference on entries that point at insulinId. The result is
            // always true for a non-null id, whatever the number of rows changed.
            EntryDao.clearInsulinId(insulinId);
            updated = true;
        }

        return updated;
    }
}
