/*
 * Converts rows of the bg_insight_details table to BolusInsightState objects and back. queryByIds
 * reads the rows for a set of ids and insert writes one object. Each method takes the shared
 * connection from DatabaseHelper and releases it in a finally block, so the helper's open count
 * stays balanced even when SQLite throws.
 */
package com.lanletix.bgmonitor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanletix.bgmonitor.models.RangeTally;
import com.lanletix.bgmonitor.models.insight.BolusInsightState;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class InsightDetailsDao {

    @SuppressWarnings("unused")
    private static final String TAG = InsightDetailsDao.class.getSimpleName();

    private InsightDetailsDao() {
    }

    /**
     * A null cursor or a cursor with no rows yields an empty list. Rows are added in the order the
     * cursor returns them.
     */
    private static List cursorToList(final Cursor cursor) {
        final List results = new ArrayList();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                results.add(cursorToDetails(cursor));
            }
        }

        return results;
    }

    /**
     * Matches columns by name rather than position, so any projection works and unknown columns
     * are ignored. The three counts are gathered into one RangeTally. Null date or time columns
     * become null fields instead of being parsed.
     */
    private static BolusInsightState cursorToDetails(final Cursor cursor) {
        final BolusInsightState entity = new BolusInsightState();
        final RangeTally thresholds = new RangeTally();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            final String columnName = cursor.getColumnName(i);
            final boolean isNull = cursor.isNull(i);

            switch (columnName) {
                case "_id":
                    entity.setDatabaseId(cursor.getLong(i));
                    break;

                case "num_inrange":
                    thresholds.inRange = cursor.getInt(i);
                    break;

                case "num_lows":
                    thresholds.low = cursor.getInt(i);
                    break;

                case "num_highs":
                    thresholds.high = cursor.getInt(i);
                    break;

                case "date":
                    entity.date = isNull ? null : DateFormatUtils.parseDate(cursor.getString(i));
                    break;

                case "start_time":
                    entity.start = isNull ? null : DateTimeUtils.parseTime(cursor.getString(i));
                    break;

                case "end_time":
                    entity.end = isNull ? null : DateTimeUtils.parseTime(cursor.getString(i));
                    break;
            }
        }
        entity.thresholds = thresholds;
        return entity;
    }

    /**
     * Each id's string form is joined into the WHERE text; for example, ids {3, 7} give "_id IN
     * (3,7)". No ORDER BY is given, so the result order is whatever SQLite returns, not the set's
     * order.
     */
    static List queryByIds(final Set ids) {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            final StringBuilder whereClause = new StringBuilder();
            whereClause.append("_id IN (");
            final Iterator iterator = ids.iterator();
            while (iterator.hasNext()) {
                whereClause.append(iterator.next());
                if (iterator.hasNext()) {
                    whereClause.append(",");
                }
            }
            cursor = db.query("bg_insight_details", null, whereClause.append(")").toString(), null,
                    null, null, null);
            return cursorToList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 if the insert fails.
     * thresholds must be non-null. Null date and time fields are stored as NULL, and
     * cursorToDetails reads them back as null.
     */
    static long insert(final BolusInsightState details) {
        try {
            final SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put("num_inrange", details.thresholds.inRange);
            values.put("num_lows", details.thresholds.low);
            values.put("num_highs", details.thresholds.high);
            if (details.date == null) {
                values.putNull("date");
            } else {
                // Dates are stored in ISO form and times as hour and minute, the same text that
                // cursorToDetails parses back.
                values.put("date", DateFormatUtils.formatIsoDate(details.date));
            }
            if (details.start == null) {
                values.putNull("start_time");
            } else {
                values.put("start_time", DateTimeUtils.formatHourMinute(details.start));
            }
            if (details.end == null) {
                values.putNull("end_time");
            } else {
                values.put("end_time", DateTimeUtils.formatHourMinute(details.end));
            }

            return db.insert("bg_insight_details", null, values);
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }
}
