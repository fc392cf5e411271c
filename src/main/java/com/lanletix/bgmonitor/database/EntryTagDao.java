/*
 * Reads and writes the tags_entries join table, which links entry ids to tag ids. Each non-private
 * method gets the writable database from the DatabaseHelper singleton and calls close in a finally
 * block, so the database is released even when a query throws. setTagsForEntry runs as two
 * separate steps: deleteEntryTags, then insertTags. Returned ints are row counts, not success
 * flags.
 */
package com.lanletix.bgmonitor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class EntryTagDao {
    private static final String TAG = EntryTagDao.class.getSimpleName();

    private EntryTagDao() {
    }

    static List<Long> getTagIds(long entryId) {
        return queryTagIds(entryId);
    }

    /**
     * The map goes from tag id to number of link rows. Tags with no links are missing from the
     * map, so callers must treat a missing key as 0; EntryTagService does this.
     */
    static Map<Long, Integer> getEntryCountsByTag() {
        Map<Long, Integer> map = new ArrayMap<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            // Example: the links (e1,t5), (e2,t5) and (e3,t7) give {5=2, 7=1}.
            String sql = "SELECT tag_id, COUNT(entry_id) AS "
                    + "entry_count"
                    + " FROM tags_entries GROUP BY tag_id";
            cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                long tagId = cursor.getLong(cursor.getColumnIndex("tag_id"));
                int count = cursor.getInt(cursor.getColumnIndex("entry_count"));
                map.put(tagId, count);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            DatabaseHelper.getInstance().close();
        }

        return map;
    }

    static int setTagsForEntry(long entryId, List<Long> tagIds) {
        // Old links are always deleted first, so a null or empty tagIds clears the entry's tags.
        // Example: 3 old links removed and 2 inserted returns 5.
        int affectedRows = deleteEntryTags(entryId);
        if (tagIds != null && tagIds.size() != 0) {
            affectedRows += insertTags(entryId, tagIds);
        }

        return affectedRows;
    }

    static int removeEntryTags(long entryId) {
        return deleteEntryTags(entryId);
    }

    /**
     * Builds a clause such as "entry_id IN (1,2,3)", with commas only between ids. Callers must
     * pass a non-empty list; EntryTagService checks this before calling.
     */
    static int deleteTagsForEntries(List<Long> entryIds) {
        int rowsAffected;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            StringBuilder inClause = new StringBuilder();
            inClause.append("entry_id IN (");
            for (int i = 0; i < entryIds.size(); i++) {
                inClause.append(entryIds.get(i));
                if (i < entryIds.size() - 1) {
                    inClause.append(",");
                }
            }
            inClause.append(")");

            rowsAffected = db.delete("tags_entries", inClause.toString(), null);
        } finally {
            DatabaseHelper.getInstance().close();
        }

        return rowsAffected;
    }

    static int deleteEntriesForTag(long tagId) {
        int rowsAffected = 0;

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            rowsAffected = db.delete(
                    "tags_entries",
                    "tag_id=" + tagId,
                    null);
        } finally {
            DatabaseHelper.getInstance().close();
        }

        return rowsAffected;
    }

    static int deleteAll() {
        int rowsAffected = 0;

        try {
            SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getWritableDatabase();
            // The where clause "1" matches every row. SQLiteDatabase.delete returns the number of
            // rows deleted when a where clause is given.
            rowsAffected = writableDatabase.delete("tags_entries", "1", null);
        } finally {
            DatabaseHelper.getInstance().close();
        }

        return rowsAffected;
    }

    static List<Long> queryTagIds(long entryId) {
        // The flag is set only after getWritableDatabase returns, so close is skipped if opening
        // the database throws.
        boolean closeDatabase = false;
        Cursor cursor = null;
        List<Long> tagIds;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            closeDatabase = true;
            String whereClause = "entry_id=" + entryId;
            cursor = db.query("tags_entries", null, whereClause, null, null, null, null, null);
            // All columns are queried, but only tag_id is read.
            tagIds = readTagIds(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (closeDatabase) {
                DatabaseHelper.getInstance().close();
            }
        }

        return tagIds;
    }

    /**
     * A null cursor gives an empty list.
     */
    private static List<Long> readTagIds(Cursor cursor) {
        List<Long> tagIds = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("tag_id"));
                tagIds.add(id);
            }
        }

        return tagIds;
    }

    private static int insertTags(long entryId, List<Long> tagIds) {
        int insertedCount = 0;
        boolean closeDatabase = false;
        SQLiteDatabase db = null;

        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            closeDatabase = true;

            // Null ids are skipped, and inserts that return -1 are not counted. Example: [3, null,
            // 8] with both inserts succeeding returns 2.
            for (Long id : tagIds) {
                if (id != null) {
                    ContentValues values = new ContentValues();
                    values.put("entry_id", entryId);
                    values.put("tag_id", id);
                    if (db.insert("tags_entries", null, values) != -1L) {
                        insertedCount++;
                    }
                }
            }
        } finally {
            if (closeDatabase) {
                DatabaseHelper.getInstance().close();
            }
        }

        return insertedCount;
    }

    private static int deleteEntryTags(long entryId) {
        boolean closeDatabase = false;
        SQLiteDatabase db = null;
        int rowsAffected;

        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            closeDatabase = true;
            // Removes every link row for the entry; the count is 0 if the entry had no tags.
            rowsAffected = db.delete(
                    "tags_entries",
                    "entry_id=" + entryId,
                    null);
        } finally {
            if (closeDatabase) {
                DatabaseHelper.getInstance().close();
            }
        }

        return rowsAffected;
    }
}
