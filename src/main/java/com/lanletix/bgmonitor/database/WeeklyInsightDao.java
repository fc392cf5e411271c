/*
 * Stores and reads weekly_insight_details rows. insertInsight flattens a WeeklyInsightData into
 * one row: the range level index, the average glucose in mg/dL, the in-range, low and high counts,
 * and the database ids of the best and worst day. getInsightsByIds selects rows by id and rebuilds
 * each object by matching column names. Every call opens the DatabaseHelper database and closes it
 * in finally.
 */
package com.lanletix.bgmonitor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.RangeLevel;
import com.lanletix.bgmonitor.models.RangeTally;
import com.lanletix.bgmonitor.models.insight.WeeklyInsightData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class WeeklyInsightDao {
    private static final String TAG = WeeklyInsightDao.class.getSimpleName();

    private WeeklyInsightDao() {
    }

    static List<WeeklyInsightData> getInsightsByIds(Set<Long> insightIds) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            StringBuilder whereClause = new StringBuilder();
            // Builds a clause such as "_id IN (3,7,9)"; the iterator's hasNext check puts commas
            // only between ids. There is no ORDER BY, so results need not follow the set's order.
            whereClause.append("_id IN (");
            Iterator<Long> iIds = insightIds.iterator();
            while (iIds.hasNext()) {
                whereClause.append(iIds.next());
                if (iIds.hasNext()) {
                    whereClause.append(",");
                }
            }
            whereClause.append(")");
            cursor = db.query(
                    "weekly_insight_details",
                    null,
                    whereClause.toString(),
                    null,
                    null,
                    null,
                    null);
            // readInsights reads every row before finally closes the cursor, so the returned
            // objects don't depend on the open cursor.
            return readInsights(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails. The best_day and worst_day columns take
     * the database ids of bestDay and worstDay.
     */
    static long insertInsight(WeeklyInsightData insight) {
        // level, glucose, thresholds, bestDay and worstDay are all dereferenced, so each must be
        // non-null.
        long insightDetailsId;

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("average_bg_range", insight.level.index);
            values.put("average_bg_mgdl", insight.glucose.mgDl);
            values.put("num_inrange", insight.thresholds.inRange);
            values.put("num_lows", insight.thresholds.low);
            values.put("num_highs", insight.thresholds.high);
            values.put("best_day_bg_insight_details_id", insight.bestDay.getDatabaseId());
            values.put("worst_day_bg_insight_details_id", insight.worstDay.getDatabaseId());
            insightDetailsId = db.insert("weekly_insight_details", null, values);
        } finally {
            DatabaseHelper.getInstance().close();
        }

        return insightDetailsId;
    }

    private static List<WeeklyInsightData> readInsights(Cursor cursor) {
        List<WeeklyInsightData> dataSet = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                WeeklyInsightData insight = readInsight(cursor);
                dataSet.add(insight);
            }
        }

        return dataSet;
    }

    /**
     * Columns are matched by name, so their order doesn't matter and unknown columns are skipped.
     * A field whose column is missing keeps the value WeeklyInsightData starts with. The counts
     * collect in a new RangeTally that is attached at the end.
     */
    private static WeeklyInsightData readInsight(Cursor cursor) {
        WeeklyInsightData insight = new WeeklyInsightData();
        RangeTally thresholds = new RangeTally();

        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String columnName = cursor.getColumnName(i);
            switch (columnName) {
                case "_id":
                    insight.setDatabaseId(cursor.getLong(i));
                    break;
                case "average_bg_range":
                    // Holds the level index that insertInsight stored from level.index.
                    insight.level = RangeLevel.fromIndex(cursor.getInt(i));
                    break;
                case "average_bg_mgdl":
                    // Average glucose is stored and read back as an integer mg/dL value.
                    insight.glucose = BloodGlucose.fromMgDl(cursor.getInt(i));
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
                case "best_day_bg_insight_details_id":
                    // The day ids come back as plain longs in bestDayDetailsId and
                    // worstDayDetailsId, not as bestDay and worstDay objects.
                    insight.bestDayDetailsId = cursor.getLong(i);
                    break;
                case "worst_day_bg_insight_details_id":
                    insight.worstDayDetailsId = cursor.getLong(i);
                    break;
            }
        }

        insight.thresholds = thresholds;
        return insight;
    }
}
