/*
 * Maps rows of the insights table to Insight objects and back, and runs the list, insert, update
 * and bulk-archive statements on that table. readInsight picks the subclass from each row's type
 * code and carries only the detail row IDs, not the detail objects. toContentValues reads those
 * IDs from the linked state or data objects, so detail rows must already have IDs before an
 * insight is written. Each query method gets the writable database from the DatabaseHelper
 * singleton and calls close on the helper in finally, even when the statement throws.
 */
package com.lanletix.bgmonitor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanletix.bgmonitor.models.insight.BgBolusInsight;
import com.lanletix.bgmonitor.models.insight.BolusInsight;
import com.lanletix.bgmonitor.models.insight.CarbsBolusInsight;
import com.lanletix.bgmonitor.models.insight.Insight;
import com.lanletix.bgmonitor.models.insight.TimeBolusInsight;
import com.lanletix.bgmonitor.models.insight.WeeklyInsight;
import com.lanletix.bgmonitor.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public final class InsightDao {
    private static final String TAG = InsightDao.class.getSimpleName();

    private InsightDao() {
    }

    /**
     * Columns are matched by name, so their order does not matter and unknown columns are skipped.
     * A column that is absent keeps its default here: id -1, timestamp null, not dismissed, type
     * -1.
     */
    private static Insight readInsight(Cursor cursor) {
        Insight insight = null;
        long databaseId = -1;
        org.joda.time.DateTime timestamp = null;
        boolean dismissed = false;
        int insightType = -1;
        Long bgInsightDetailsId = null;
        Long weeklyInsightDetailsId = null;
        for (int i=0;i<cursor.getColumnCount();i++) {
            String colName = cursor.getColumnName(i);
            // Only the two detail ID columns check this flag, so a SQL NULL there stays a Java
            // null rather than being read as a number.
            boolean nullVal = cursor.isNull(i);
            switch (colName) {
                case "_id":
                    databaseId = cursor.getLong(i);
                    break;
                case "created":
                    timestamp = TimeUtils.parseDateTime(cursor.getString(i));
                    break;
                case "is_archived":
                    // Any nonzero stored value counts as archived, which matches both the 1
                    // written by toContentValues and the boolean written by archiveByType.
                    dismissed = cursor.getInt(i) != 0;
                    break;
                case "insight_type":
                    insightType = cursor.getInt(i);
                    break;
                // InsightLinker uses these detail IDs
                // as lookup keys for the BolusInsightState and WeeklyInsightData rows.
                case "bg_insight_details_id":
                    bgInsightDetailsId = nullVal ? null : cursor.getLong(i);
                    break;
                case "weekly_insight_details_id":
                    weeklyInsightDetailsId = nullVal ? null : cursor.getLong(i);
                    break;
            }
        }
        // Type codes are 0 weekly, 1 time bolus, 2 carbs bolus and 3 BG bolus, as getType() returns.
        // These match the groups archived by InsightManager.archiveByType. Any other code leaves insight null, so
        // setDatabaseId below throws NullPointerException.
        switch (insightType) {
            case 0:
                insight = new WeeklyInsight();
                break;
            case 1:
                insight = new TimeBolusInsight();
                break;
            case 2:
                insight = new CarbsBolusInsight();
                break;
            case 3:
                insight = new BgBolusInsight();
                break;
        }
        insight.setDatabaseId(databaseId);
        insight.timestamp = timestamp;
        insight.dismissed = dismissed;
        insight.bgInsightDetailsId = bgInsightDetailsId;
        insight.weeklyInsightDetailsId = weeklyInsightDetailsId;
        return insight;
    }

    /**
     * _id is left out, so an insert lets SQLite assign the row ID and an update leaves it
     * unchanged. A BolusInsight with a null state or a WeeklyInsight with null data throws
     * NullPointerException before any value is returned.
     */
    private static ContentValues toContentValues(Insight insight) {
        ContentValues values = new ContentValues();
        values.put("created", TimeUtils.formatMinute(insight.timestamp));
        values.put("insight_type", insight.getType());
        values.put("is_archived", insight.dismissed ? 1 : 0);
        Long bgDetailsId = insight instanceof BolusInsight
                         ? ((BolusInsight) insight).state.getDatabaseId()
                         : null;
        // NULL is put explicitly so that an update also clears a link that is no longer set. If
        // the column were omitted, the old value would stay in the row. For example, a
        // TimeBolusInsight whose state has ID 12 stores bg_insight_details_id 12 and
        // weekly_insight_details_id NULL.
        if (bgDetailsId == null) {
            values.putNull("bg_insight_details_id");
        } else {
            values.put("bg_insight_details_id", bgDetailsId);
        }
        Long weeklyDetailsId = insight instanceof WeeklyInsight
                             ? ((WeeklyInsight) insight).data.getDatabaseId()
                             : null;
        if (weeklyDetailsId == null) {
            values.putNull("weekly_insight_details_id");
        } else {
            values.put("weekly_insight_details_id", weeklyDetailsId);
        }
        return values;
    }

    /**
     * List the {@link Insight}s in the table, sorted by most recent first.
     * @param archived true to read archived insights only; false, 'active' insights only
     * @param limit the number of insights to list, or null for all insights
     * @return
     */
    static List listInsights(boolean archived, Integer limit) {
        Cursor cursor = null;
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            String archivedWhere = "is_archived= ?";
            String[] columns = null;
            // The flag is bound as "1" or "0", the same values toContentValues writes for
            // is_archived.
            String[] selectionArgs = { archived ? "1" : "0" };
            String groupBy = null;
            String having = null;
            // Recency is taken from the row ID, not from the created column.
            String orderBy = "_id desc";
            // A null limit adds no LIMIT clause. A limit of 5 becomes the string "5".
            String resultLimit = limit == null ? null : String.valueOf(limit);
            cursor = database.query("insights", columns, archivedWhere, selectionArgs,
                    groupBy, having, orderBy, resultLimit);
            List insightss = new ArrayList();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // An unknown type code makes readInsight throw, which aborts the whole list.
                    // The cursor is still closed in finally.
                    insightss.add(readInsight(cursor));
                }
            }
            return insightss;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Insert a new {@link Insight} into the table.
     * @param insight
     * @return the new insights's ID, or -1 on error
     */
    static long insertInsight(Insight insight) {
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            return database.insert("insights", null, toContentValues(insight));
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Update an existing {@link Insight}.
     * @param insight
     * @return the number of rows affected
     */
    static int updateInsight(Insight insight) {
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            String table = "insights";
            ContentValues values = toContentValues(insight);
            // The ID is concatenated into the clause. A null ID yields "_id=null", which matches
            // no row, so the method returns 0.
            String whereClause = "_id=" + insight.getDatabaseId();
            String[] whereArgs = null;
            return database.update(table, values, whereClause, whereArgs);
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Sets archived=true for the requested type of insights, or for all insights if null.
     * @param insightTypes types to archive, or null for all types
     * @return
     */
    static int archiveByType(int[] insightTypes) {
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            String table = "insights";
            ContentValues values = new ContentValues();
            values.put("is_archived", true);
            // Leaving the clause null updates every row in the table.
            String whereClause = null;
            if (insightTypes != null) {
                StringBuilder typesIn = new StringBuilder();
                typesIn.append("insight_type IN (");
                // The IDs are written into the clause without separate arguments. For example, {1,
                // 2, 3} builds "insight_type IN (1,2,3)".
                for (int i=0;i<insightTypes.length;i++) {
                    typesIn.append(insightTypes[i]);
                    if (i < insightTypes.length-1) {
                        typesIn.append(",");
                    }
                }
                typesIn.append(")");
                whereClause = typesIn.toString();
            }
            String[] whereArgs = null;
            // The count includes rows that were already archived, because the clause does not
            // filter on is_archived.
            return database.update(table, values, whereClause, whereArgs);
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }
}
