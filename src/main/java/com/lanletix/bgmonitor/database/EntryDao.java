/*
 * Stores and loads Entry records in the SQLite "entries" table. Each package-level method gets the
 * database from the DatabaseHelper singleton, runs one query or write, and calls close on that
 * same helper in a finally block, even when the query throws. Reads go through readEntries and
 * readEntry, which map whatever columns a cursor holds onto an Entry by column name, so each
 * caller can choose its own projection. Writes go through toContentValues, which stores only the
 * columns that belong to the entry's type. queryFiltered builds its WHERE clause and argument list
 * from date bounds and Filters, and switches to a raw join with tags_entries when tags are
 * filtered.
 */
package com.lanletix.bgmonitor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public final class EntryDao {
    private static final String TAG = EntryDao.class.getSimpleName();

    /**
     * Every member is static, so the class is only used through its methods and is never
     * instantiated.
     */
    private EntryDao() {
        // Not used
    }

    /**
     * Full projection for list reads. Instead of the image blob it selects a computed 0/1 column
     * named has_image, so rows carry only a flag and not the image bytes. readEntry turns that
     * flag into setImageFlag. "date" comes before "time" here because readEntry needs the date
     * before it can add the time.
     */
    public static final String[] ALL_COLUMNS = {
            "_id",
            "type",
            "date",
            "time",
            "mgdl_glucose",
            "mmoll_glucose",
            "gbolus",
            "carbs",
            "cbolus",
            "notes",
            "exerciseactivity",
            "exerciseamount",
            "exerciseunits",
            "insulin_id",
            "(image IS NOT NULL) AS has_image"
    };

    /**
     * Narrower projection without the exercise, insulin and image columns. Entries read with it
     * keep default values for those fields.
     */
    public static final String[] SUMMARY_COLUMNS = {
            "_id",
            "type",
            "date",
            "time",
            "mgdl_glucose",
            "mmoll_glucose",
            "gbolus",
            "carbs",
            "cbolus",
            "notes"
    };

    /**
     * Maps every cursor row to an Entry. idColumn names the column that holds the row id; null
     * means "_id". A null cursor gives an empty list. A null task can never be cancelled.
     */
    private static List readEntries(AsyncTask task, Cursor cursor, String idColumn) {
        List entries = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Cancellation is checked before each row. When it fires, the caller gets an empty
                // list rather than the rows read so far.
                if (task != null && task.isCancelled()) {
                    return new ArrayList(); //abort
                }
                entries.add(readEntry(cursor, idColumn));
            }
        }

        return entries;
    }

    private static List readEntries(Cursor cursor) {
        return readEntries(null, cursor, null);
    }

    /**
     * Returns an Entry only when the cursor holds exactly one row. Zero or several rows, or a null
     * cursor, give null.
     */
    private static Entry readSingleEntry(Cursor cursor) {
        if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
            return readEntry(cursor, null);
        } else {
            return null;
        }
    }

    /**
     * Walks the cursor's columns by name, so any projection works. Columns it does not know fall
     * through to default and are ignored. The glucose parts are kept in locals and stored together
     * as one BloodGlucose value.
     */
    private static Entry readEntry(Cursor cursor, String idColumn) {
        Entry entry = new Entry();
        if (idColumn == null) {
            idColumn = "_id";
        }

        // Date column sets the day, time column then adds the time of day to it
        org.joda.time.DateTime dateTime = null;
        int mgDlGlucose = 0;
        double mmolLGlucose = 0.0;

        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String columnName = cursor.getColumnName(i);

            // This check is separate from the switch so the id can come from an aliased column,
            // such as filtered_entries_id in the tag join, and not only from "_id".
            if (columnName.equals(idColumn)) {
                entry.setDatabaseId(cursor.getLong(i));
            }

            switch (columnName) {
                case "type":
                    entry.entryType = cursor.getInt(i);
                    break;
                case "date":
                    dateTime = DateFormatUtils.parseDateTime(cursor.getString(i));
                    break;
                case "time":
                    // Needs the date column to have been read already. Both projection arrays list
                    // date before time. For example, date then "07:30" gives that day at 07:30.
                    dateTime = DateTimeUtils.withTimeOfDay(dateTime, cursor.getString(i));
                    break;
                case "mgdl_glucose":
                    mgDlGlucose = cursor.getInt(i);
                    break;
                case "mmoll_glucose":
                    mmolLGlucose = cursor.getDouble(i);
                    break;
                case "gbolus":
                    entry.glucoseBolus = cursor.getDouble(i);
                    break;
                case "carbs":
                    entry.setCarbs(cursor.getDouble(i));
                    break;
                case "cbolus":
                    entry.setCarbsBolus(cursor.getDouble(i));
                    break;
                case "notes":
                    entry.setNotes(cursor.getString(i));
                    break;
                case "image":
                    entry.setImageData(cursor.getBlob(i));
                    break;
                case "exerciseactivity":
                    entry.setExerciseActivity(cursor.getString(i));
                    break;
                case "exerciseamount":
                    entry.setExerciseAmount(cursor.getDouble(i));
                    break;
                case "exerciseunits":
                    entry.setExerciseUnits(cursor.getString(i));
                    break;
                case "insulin_id":
                    // A SQL NULL stays a null Long. getLong alone would turn NULL into 0.
                    Long insulinId = cursor.isNull(i) ? null : Long.valueOf(cursor.getLong(i));
                    entry.insulinId = insulinId;
                    break;
                case "has_image":
                    int flag = cursor.getInt(i);
                    entry.setImageFlag(flag == 1);
                    break;
                default:
                    break;
            }

            // Only set once a date or time column has produced a value, so a projection without
            // dates leaves the Entry's default dateTime.
            if (dateTime != null) {
                entry.dateTime = dateTime;
            }

            // Runs again after every column. The value left after the last column holds both
            // glucose parts, whichever order they came in.
            entry.setBloodGlucose(new BloodGlucose(mgDlGlucose, mmolLGlucose));
        }

        return entry;
    }

    /**
     * Converts an Entry into column values for insert or update. type, date, time, notes and image
     * are always written. The other columns depend on the type. On an update, columns left out
     * here keep their stored values.
     */
    private static ContentValues toContentValues(Entry entry) {
        ContentValues cv = new ContentValues();

        int type = entry.entryType;
        org.joda.time.DateTime dateTime = entry.dateTime;
        String date = DateFormatUtils.formatIsoDate(dateTime);
        // Date and time are stored as separate strings. The ISO date text sorts in date order,
        // which the "date desc" orderings and the BETWEEN date ranges depend on.
        String time = DateTimeUtils.formatHourMinute(dateTime);

        cv.put("type", type);
        cv.put("date", date);
        cv.put("time", time);
        cv.put("notes", entry.notes);
        cv.put("image", entry.getImageData());

        if (entry.isMeal()) {
            cv.put("mgdl_glucose", entry.bloodGlucose.mgDl);
            cv.put("mmoll_glucose", entry.bloodGlucose.mmolL);
            cv.put("gbolus", entry.glucoseBolus);
            cv.put("carbs", entry.carbs);
            cv.put("cbolus", entry.getCarbsBolus());
            cv.put("insulin_id", entry.insulinId);
        } else if (entry.isExercise()) {
            cv.put("exerciseactivity", entry.exerciseActivity);
            cv.put("exerciseamount", entry.exerciseAmount);
            cv.put("exerciseunits", entry.exerciseUnits);
        } else if (entry.isInsulin()) {
            cv.put("insulin_id", entry.insulinId);
            cv.put("cbolus", entry.getInsulinAmount());
        }

        return cv;
    }

    /**
     * Reads the whole table, newest first. _id breaks ties between entries with the same date and
     * time. A null projection selects every column, including the image blob.
     */
    static List loadAll(AsyncTask task, String[] projection) {
        List entries = new ArrayList();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            // A cancelled task returns before the query runs. The finally block still closes the
            // helper.
            if (task != null && task.isCancelled()) {
                return entries; //abort
            }

            cursor = db.query(
                    "entries",
                    projection,  // Columns
                    null,  // Columns for WHERE
                    null,  // Values for WHERE
                    null,  // GROUP BY
                    null,  // HAVING
                    "date desc, time desc, _id desc" // Order
            );

            return readEntries(task, cursor, null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Runs the filtered list query. endDate == null means "every date up to startDate". Otherwise
     * both dates are inclusive bounds. size and offset page the result, and orderBy defaults to
     * newest first. When the task is cancelled, the result is empty.
     */
    static List queryFiltered(AsyncTask task, String startDate, String endDate,
                                     Filters filters, String[] projection, String orderBy,
                                     Integer size, Integer offset) {
        List entries = new ArrayList();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            orderBy = (orderBy == null) ? "date desc, time desc, _id desc" : orderBy;

            String limit = (size == null) ? null : String.valueOf(size);
            String limitOffset = (offset == null) ? null : String.valueOf(offset);

            // SQLite's "LIMIT offset,count" form. For example, size 20 and offset 40 give "40,20",
            // which skips 40 rows and returns up to 20. An offset without a size is dropped.
            if (limit != null && limitOffset != null) {
                limit = limitOffset + "," + limit;
            }

            if (task != null && task.isCancelled()) {
                return entries; //abort
            }

            SelectQuery query = new SelectQuery("entries");

            if (endDate == null) {
                query.appendWhere("date <= ?");
                query.addWhereArg(startDate);
            } else {
                query.appendWhere("(date BETWEEN ? AND ?)");
                query.addWhereArg(startDate);
                query.addWhereArg(endDate);
            }

            // Every fragment added to where starts with " AND " because it is appended after the
            // date condition already in the query. Values bound with "?" are added in the same
            // order as their placeholders.
            if (filters != null && (filters.hasMixedEntryTypes() || filters.hasMealFilter() ||
                    filters.hasBgFilter() || filters.hasNotesFilter() ||
                    filters.hasTagFilter())) {

                String where = "";

                // Checked boxes become type codes: entries give 0 and 2, exercise gives 1, insulin
                // gives 3. For example, entry plus insulin gives "0,2,3," and then "0,2,3". At
                // least one box must be checked, because the trailing comma is cut by length.
                if (filters.hasMixedEntryTypes()) {
                    String types = "";
                    types += filters.isEntryChecked() ? "0,2," : "";
                    types += filters.isExerciseChecked() ? "1," : "";
                    types += filters.isInsulinChecked() ? "3," : "";

                    // Remove trailing , in last value
                    types = types.substring(0, types.length()-1);
                    where += " AND type IN (" + types + ")";
                }

                // Each checked meal adds one time window, and the windows are joined with OR
                // inside one pair of parentheses. firstTmFltAdded decides whether an OR is needed
                // before the next window.
                if (filters.hasMealFilter()) {
                    where += " AND (";
                    boolean firstTmFltAdded = false;

                    if (filters.isBreakfastChecked()) {
                        where += "(time BETWEEN ? AND ?)";
                        // Preference times are parsed and then formatted with formatHourMinute,
                        // the same formatter toContentValues uses for the time column. That keeps
                        // the text comparisons in BETWEEN consistent.
                        query.addWhereArg(DateTimeUtils.formatHourMinute(DateTimeUtils.parseTime(AppPreferences.getBreakfastStart())));
                        query.addWhereArg(DateTimeUtils.formatHourMinute(DateTimeUtils.parseTime(AppPreferences.getBreakfastEnd())));
                        firstTmFltAdded = true;
                    }

                    if (filters.isLunchChecked()) {
                        if (firstTmFltAdded) {
                            where += " OR ";
                        }
                        where += "(time BETWEEN ? AND ?)";
                        query.addWhereArg(DateTimeUtils.formatHourMinute(DateTimeUtils.parseTime(AppPreferences.getLunchStart())));
                        query.addWhereArg(DateTimeUtils.formatHourMinute(DateTimeUtils.parseTime(AppPreferences.getLunchEnd())));
                        firstTmFltAdded = true;
                    }

                    if (filters.isDinnerChecked()) {
                        if (firstTmFltAdded) {
                            where += " OR ";
                        }
                        where += "(time BETWEEN ? AND ?)";
                        query.addWhereArg(DateTimeUtils.formatHourMinute(DateTimeUtils.parseTime(AppPreferences.getDinnerStart())));
                        query.addWhereArg(DateTimeUtils.formatHourMinute(DateTimeUtils.parseTime(AppPreferences.getDinnerEnd())));
                        firstTmFltAdded = true;
                    }

                    if (filters.isSnackChecked()) {
                        if (firstTmFltAdded) {
                            where += " OR ";
                        }

                        org.joda.time.LocalTime rangeStartTime = filters.fromTime;
                        org.joda.time.LocalTime rangeEndTime = filters.toTime;

                        // A start at or before the end is a plain window. For example, 22:00 to
                        // 02:00 wraps, and becomes 22:00–23:59 OR 00:00–02:00.
                        if (rangeStartTime.compareTo(rangeEndTime) <= 0) {
                            where += "(time BETWEEN ? AND ?)";
                            query.addWhereArg(
                                    DateTimeUtils.formatHourMinute(rangeStartTime));
                            query.addWhereArg(
                                    DateTimeUtils.formatHourMinute(rangeEndTime));
                        } else {
                            // Range wraps past midnight
                            where += "((time BETWEEN ? AND ?) OR (" +
                                    "time BETWEEN ? AND ?))";
                            query.addWhereArg(DateTimeUtils.formatHourMinute(rangeStartTime));
                            query.addWhereArg("23:59");
                            query.addWhereArg("00:00");
                            query.addWhereArg(DateTimeUtils.formatHourMinute(rangeEndTime));
                        }
                    }

                    where += ")";
                }

                if (filters.hasBgFilter()) {
                    // The unit preference picks which stored glucose column to compare. 0 selects
                    // mg/dL. The range limits are taken in the same unit through valueForUnit.
                    String columnName = AppPreferences.getBgUnits() == 0 ?
                            "mgdl_glucose" : "mmoll_glucose";

                    // Any partial selection keeps "!= 0" and ORs the chosen bands. For example,
                    // with limits 70 and 180, low plus high gives "!= 0 AND (col < 70 OR col >
                    // 180)". The range limits are written into the SQL text, not bound.
                    if (filters.isBgLowChecked() && filters.isBgInRangeChecked() && filters.isBgHighChecked()) {
                        // Show all blood glucose entries that are not 0
                        where += " AND (" + columnName + " != 0)";
                    } else {
                        where += " AND (" + columnName + " != 0 AND (";
                        boolean firstBgFltAdded = false;

                        if (filters.isBgLowChecked()) {
                            // Show all blood glucose measurements below target range.
                            where += columnName + " < " + AppPreferences
                                    .getBgRangeLow()
                                    .valueForUnit(AppPreferences.getBgUnits());
                            firstBgFltAdded = true;
                        }

                        if (filters.isBgInRangeChecked()) {
                            // Show all blood glucose measurements in target range.
                            if (firstBgFltAdded) {
                                where += " OR ";
                            }
                            where += "(" + columnName + " >= " + AppPreferences.getBgRangeLow()
                                    .valueForUnit(AppPreferences.getBgUnits()) + " AND " +
                                    columnName + " <= " + AppPreferences.getBgRangeHigh()
                                    .valueForUnit(AppPreferences.getBgUnits()) + ")";
                            firstBgFltAdded = true;
                        }

                        if (filters.isBgHighChecked()) {
                            // Show all blood glucose measurements above target range.
                            if (firstBgFltAdded) {
                                where += " OR ";
                            }
                            where += columnName + " > " + AppPreferences.getBgRangeHigh()
                                    .valueForUnit(AppPreferences.getBgUnits());
                        }

                        where += "))";
                    }
                }

                // The first pattern matches notes that start with the query. The second matches a
                // word inside the notes that starts with it after a space. For example, "run"
                // matches "run 5k" and "long run".
                if (filters.hasNotesFilter()) {
                    // Add filtering based on notes contents
                    where += " AND (";
                    String notesQuery = filters.notesQuery;
                    where += "notes LIKE ?";
                    query.addWhereArg(notesQuery + "%");
                    where += " OR notes LIKE ?";
                    query.addWhereArg("% " + notesQuery + "%");
                    where += ")";
                }

                query.appendWhere(where);
            }

            String idColumn = null;
            // Tag filtering runs as a raw query. The date and filter conditions go into a subquery
            // over entries. That subquery is joined to tags_entries and restricted to the chosen
            // tag ids.
            if (filters != null && filters.hasTagFilter()) {
                List tags = filters.tagIds;
                StringBuilder whereIn = new StringBuilder();
                whereIn.append("tag_id").append(" IN (");

                for (int i = 0; i < tags.size(); i++) {
                    // Tag ids are written into the SQL text. Only the subquery's "?" placeholders
                    // are bound, so the argument list from query still lines up.
                    whereIn.append(tags.get(i));

                    if (i < tags.size()-1) {
                        whereIn.append(",");
                    }
                }
                whereIn.append(")");

                String filteredTableName = "filtered_entries";
                // The entries id is selected under this alias so readEntry takes the entry id from
                // it, and not from any other id column the join brings in.
                String filteredIdCol = filteredTableName + "_id";

                String rawQuery = "SELECT _id AS " + filteredIdCol + ", " +
                        (projection == null ? "*" : TextUtils.join(",", projection)) +
                        " FROM entries" +
                        " WHERE " + query.whereClause;

                rawQuery = "SELECT * FROM (" + rawQuery + ") AS " + filteredTableName +
                        " JOIN " +
                        "tags_entries ON " + filteredIdCol + " = tags_entries.entry_id";

                rawQuery = rawQuery + " WHERE " + whereIn;
                // An entry linked to several of the chosen tags would appear once per tag after
                // the join. Grouping by entry_id returns it once.
                rawQuery += " GROUP BY tags_entries.entry_id";
                rawQuery += " ORDER BY " + orderBy;

                if (limit != null) {
                    rawQuery += " LIMIT " + limit;
                }

                cursor = db.rawQuery(rawQuery, query.getWhereArgs());

                idColumn = filteredIdCol;
            } else {
                cursor = db.query(
                        "entries",
                        projection,  // Columns
                        query.whereClause,  // Columns for WHERE
                        query.getWhereArgs(),  // Values for WHERE
                        null,  // GROUP BY
                        null,  // HAVING
                        orderBy, // Order
                        limit // LIMIT [OFFSET,] [COUNT]
                );
            }

            return readEntries(task, cursor, idColumn);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Finds other entries with a bolus and an insulin set, in a time window that may cross
     * midnight. entryId is excluded so an entry being edited does not find itself. Types 0, 2 and
     * 3 are the entry and insulin codes used by queryFiltered.
     */
    static List queryBolusEntriesBetween(long entryId, String startDate, String endDate,
                                                String startTime, String endTime) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            String selection = "_id!=" + entryId + " AND " +
                    "type IN (0,2,3) AND " +
                    "(gbolus > 0 " + " OR cbolus > 0) AND " +
                    "insulin_id IS NOT NULL";
            String[] selectionArgs;

            // Different dates are treated as a window across midnight: startDate from startTime to
            // 23:59, plus endDate from 00:00 to endTime. Only rows on those two dates can match.
            if (!startDate.equals(endDate)) {
                selection += " AND (" +
                        "(date = ? AND time BETWEEN ? AND ?) OR " +
                        "(date = ? AND time BETWEEN ? AND ?))";

                selectionArgs = new String[]{
                        startDate, startTime, "23:59",
                        endDate, "00:00", endTime
                };
            } else {
                selection += " AND date = ? AND time BETWEEN ? AND ?";
                selectionArgs = new String[]{startDate, startTime, endTime};
            }

            cursor = db.query(
                    "entries",
                    ALL_COLUMNS,  // Columns
                    selection,  // Columns for WHERE
                    selectionArgs,  // Values for WHERE
                    null,  // GROUP BY
                    null,  // HAVING
                    "date desc, time desc, _id desc" // Order
            );

            return readEntries(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Returns a list with the single newest entry by date, time and _id, or an empty list when the
     * table is empty. All columns are read, including the image.
     */
    static List queryLatest() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            cursor = db.query(
                    "entries",
                    null,  // Columns
                    null,  // Columns for WHERE
                    null,  // Values for WHERE
                    null,  // GROUP BY
                    null,  // HAVING
                    "date desc, time desc, _id desc", // Order
                    "1" // LIMIT [OFFSET,] [COUNT]
            );

            return readEntries(null, cursor, null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * The id is written directly into the selection. readSingleEntry yields null unless exactly
     * one row matches. In that case a new blank Entry is returned, so callers never get null.
     */
    static Entry getEntry(long id) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            String selection = "_id=" + id;

            cursor = db.query(
                    "entries",
                    null,  // Columns
                    selection,  // Columns for WHERE
                    null,  // Values for WHERE
                    null,  // GROUP BY
                    null,  // HAVING
                    null // ORDER BY
            );

            Entry entry = readSingleEntry(cursor);
            if (entry != null) {
                return entry;
            } else {
                return new Entry();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Returns the _id of every entry whose date lies within the inclusive range, in no particular
     * order. Dates are compared as ISO text.
     */
    static List queryEntryIdsBetween(String startDate, String endDate) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            cursor = db.query(
                    "entries",
                    null,  // Columns
                    "date BETWEEN ? AND ?",  // Columns for WHERE
                    new String[]{startDate, endDate},  // Values for WHERE
                    null,  // GROUP BY
                    null,  // HAVING
                    null // ORDER BY
            );

            List ids = new ArrayList();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
                }
            }

            return ids;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Suggestions are the most frequent non-empty notes among the given types, counted over the
     * last numDaysBack days.
     */
    static List queryNoteSuggestions(int types[], int minOccurrenceCount, int numDaysBack) {
        return queryDistinctValues("notes", types, minOccurrenceCount, numDaysBack);
    }

    /**
     * Distinct activity names from type 1 entries seen at least twice in the last 60 days, most
     * frequent first.
     */
    static List queryExerciseActivities() {
        return queryDistinctValues("exerciseactivity",
                new int[]{1}, 2, 60);
    }

    static List queryExerciseUnits() {
        return queryDistinctValues("exerciseunits",
                new int[]{1}, 2, 60);
    }

    /**
     * Builds, for example, "(type IN (1)) AND exerciseactivity != '' AND date BETWEEN ? AND ?". It
     * then groups by the field and keeps values with count >= minOccurrenceCount, ordered by count
     * and capped at 50. NULL values also drop out, because NULL != '' is never true in SQL.
     */
    private static List queryDistinctValues(String field, int[] types, int minOccurrenceCount,
                                            int numDaysBack) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            StringBuilder where = new StringBuilder();

            if (types != null && types.length > 0) {
                where.append("(").append("type").append(" IN (");

                for (int i = 0; i < types.length; i++) {
                    where.append(types[i]);
                    if (i < types.length - 1) {
                        where.append(",");
                    }
                }
                where.append(")) AND ");
            }

            where.append(field).append(" != ''");

            String[] whereArgs = null;
            // numDaysBack of 0 or less removes the date bound. Otherwise the window runs from
            // today minus numDaysBack days to today, both inclusive. For 60, that is 61 calendar
            // days.
            if (numDaysBack > 0) {
                where.append(" AND ").append("date").append(" BETWEEN ? AND ? ");
                org.joda.time.LocalDate today = DateFormatUtils.today();
                org.joda.time.LocalDate startDate = today.minusDays(numDaysBack);
                String endDateStr = DateFormatUtils.formatIsoDate(today);
                String startDateStr = DateFormatUtils.formatIsoDate(startDate);
                whereArgs = new String[]{startDateStr, endDateStr};
            }

            cursor = db.query(
                    "entries",
                    new String[]{field, "COUNT(*) AS count"}, // projection
                    where.toString(),         // selection
                    whereArgs,   // selection args
                    field,         // group by
                    "count >= " + minOccurrenceCount,         // having
                    "count DESC",         // sort order
                    "50"       // limit
            );

            List values = new ArrayList();
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndex(field)));
            }

            return values;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Returns the new row id. SQLiteDatabase.insert returns -1 when the insert fails.
     */
    static long insertEntry(Entry entry) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            long id = db.insert("entries", null, toContentValues(entry));

            return id;
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Matches on the Entry's database id and returns the number of rows changed: 0 when no row has
     * that id.
     */
    static int updateEntry(Entry entry) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            int result = db.update("entries", toContentValues(entry),
                    "_id=" + entry.getDatabaseId(), null);

            return result;
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    static int deleteEntry(long id) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            // Returns the number of rows removed, 0 if the id does not exist.
            return db.delete("entries", "_id=" + id, null);
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    static int deleteEntriesBetween(String startDate, String endDate) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            return db.delete("entries", "date BETWEEN ? AND ?",
                    new String[] {startDate, endDate});
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    static int deleteAllEntries() {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            // A where clause of "1" is true for every row, so the whole table is cleared and the
            // count of removed rows is returned.
            return db.delete("entries", "1", null);
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Keeps the entries in the inclusive date range but sets their image to NULL. The has_image
     * column in ALL_COLUMNS then reads as 0. Returns the number of rows updated.
     */
    static int clearImagesBetween(String startDate, String endDate) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.putNull("image");

            return db.update("entries", cv,
                    "date BETWEEN ? AND ?",
                    new String[] {startDate, endDate});
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    static int clearAllImages() {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.putNull("image");

            return db.update("entries", cv,
                    null,
                    null);
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Detaches every entry from the insulin with this id by setting insulin_id to NULL. The
     * entries stay. Returns how many rows changed.
     */
    static int clearInsulinId(long id) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.putNull("insulin_id");

            return db.update("entries", cv,
                    "insulin_id=" + id,
                    null);
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }
}
