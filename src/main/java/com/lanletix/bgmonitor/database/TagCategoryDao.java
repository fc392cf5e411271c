/*
 * Reads and writes tags_categories, where each row links a tag id to a category stored as the
 * value 1 to 4 from toCategoryValue. Replacing a category's tags deletes its rows, then inserts
 * the new ids. The private delete and insert helpers accept an optional database. When one is
 * given, they use it and leave it open, so CategoryManager.createDefaultCategories can work on its
 * caller's connection. With null, they open and close their own. setCategoryTags always passes
 * null.
 */
package com.lanletix.bgmonitor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

final class TagCategoryDao {
    private static final String TAG = TagCategoryDao.class.getSimpleName();

    private TagCategoryDao() {
    }

    static List<Long> getTagIdsForCategory(int categoryId) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            // The id is converted to its stored value before querying, so ids that map to the same
            // value read the same rows. For example, 0 and DEFAULT both read the rows stored as 4.
            String whereClause = "category=" + toCategoryValue(categoryId);
            cursor = db.query("tags_categories", null, whereClause, null, null, null, null, null);
            // The return value is computed inside try, and finally still closes the cursor and the
            // database before it reaches the caller.
            return readTagIds(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            DatabaseHelper.getInstance().close();
        }
    }

    static int setCategoryTags(int categoryId, List<Long> tagIds) {
        return replaceCategoryTags(null, categoryId, tagIds);
    }

    /**
     * Removes the tag's links from every category at once.
     */
    static int deleteTagLinks(long tagId) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            int rowsAffected = db.delete(
                    "tags_categories",
                    "tag_id=" + tagId,
                    null);
            return rowsAffected;
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Returns the delete count plus the insert count. A null or empty tagIds leaves the category
     * with no tags.
     */
    static int replaceCategoryTags(SQLiteDatabase db, int categoryId, List<Long> tagIds) {
        int affectedRows = deleteCategoryTags(db, categoryId);
        if (tagIds != null && tagIds.size() != 0) {
            affectedRows += insertCategoryTags(db, categoryId, tagIds);
        }

        return affectedRows;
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

    private static int insertCategoryTags(SQLiteDatabase db, int categoryId, List<Long> tagIds) {
        boolean closeDatabase = false;
        int insertedCount = 0;

        try {
            // closeDatabase is true only when the connection was opened here, so a database passed
            // in by the caller is never closed.
            if (db == null) {
                db = DatabaseHelper.getInstance().getWritableDatabase();
                closeDatabase = true;
            }

            // Null ids are skipped, and inserts that return -1 are not counted.
            for (Long tagId : tagIds) {
                if (tagId != null) {
                    ContentValues values = new ContentValues();
                    values.put("category", toCategoryValue(categoryId));
                    values.put("tag_id", tagId);
                    if (db.insert("tags_categories", null, values) != -1L) {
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

    /**
     * @param db the writable database.  Use it when working inside a transaction
     *           that makes changes across multiple tables.  Pass null to use a connection
     *           dedicated to this method.
     */
    private static int deleteCategoryTags(SQLiteDatabase db, int categoryId) {
        boolean closeDatabase = false;
        int rowsAffected;

        try {
            if (db == null) {
                db = DatabaseHelper.getInstance().getWritableDatabase();
                closeDatabase = true;
            }
            rowsAffected = db.delete(
                    "tags_categories",
                    "category=" + toCategoryValue(categoryId),
                    null);
        } finally {
            if (closeDatabase) {
                DatabaseHelper.getInstance().close();
            }
        }

        return rowsAffected;
    }

    /**
     * Converts the category {@code int} values specified in {@code TagCategory}
     * into the {@code int} values stored in the database.
     */
    private static int toCategoryValue(int categoryId) {
        // categoryId must be 0 or lie between 1 and TagCategory.all().length, or the array index
        // throws. Both 0 and any slot CategoryOrdinalMap left at 0 are stored as 4. Example: if
        // TagCategory.LUNCH is 5, categoryOrdinals[4] is 2, and 2 is stored.
        if (categoryId == 0) {
            return 4;
        }

        switch (CategoryOrdinalMap.categoryOrdinals[categoryId - 1]) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 4;
        }
    }
}
