/*
 * Reads and writes tag rows through the shared DatabaseHelper. Every query hands its cursor to
 * readTags, which builds Tag objects by column name, so queries that return only some columns
 * still map correctly. Each method closes its cursor in finally, and also closes the helper
 * whenever the method opened the database itself. Updates and deletes match on _id and return the
 * number of affected rows.
 */
package com.lanletix.bgmonitor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanletix.bgmonitor.models.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the tags table (_id, name, color). Methods taking a db use it when it is not
 * null and leave it open; with null they open the shared helper and close it in finally.
 */
final class TagDao {
    private static final String TAG = TagDao.class.getSimpleName();

    private TagDao() {
    }

    /**
     * ids must not be empty; TagManager rejects null and empty lists before calling.
     */
    static List<Tag> queryByIds(List<Long> ids) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            // Builds one placeholder per id and binds the values as arguments. For ids [4, 9, 12]
            // the selection is "_id IN (?,?,?)" with args {"4","9","12"}.
            StringBuilder inClause = new StringBuilder();
            String[] args = new String[ids.size()];
            inClause.append("_id IN (");
            for (int i = 0; i < ids.size(); i++) {
                inClause.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids.get(i));
            }
            inClause.append(")");

            // A null column list selects every column. Ids with no row are simply absent from the
            // result, and the rows come back sorted by name without regard to letter case.
            cursor = db.query("tags", null, inClause.toString(), args, null, null,
                    "name COLLATE NOCASE ASC");
            return readTags(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * The SelectQuery chooses the table, selection and order, and readTags maps whichever columns
     * it returns.
     */
    static List<Tag> queryWith(SelectQuery selectQuery) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            cursor = selectQuery.query(db);
            return readTags(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Returns null when no tag has exactly this name.
     */
    static Tag findByName(SQLiteDatabase db, String name) {
        // Records whether this call opened the database, so a db passed in by the caller is left
        // open.
        boolean closeDatabase = false;
        Cursor cursor = null;

        try {
            if (db == null) {
                db = DatabaseHelper.getInstance().getWritableDatabase();
                closeDatabase = true;
            }

            // Limit "1" stops at the first match; if several tags share the name, the row SQLite
            // yields first is returned.
            cursor = db.query("tags", null, "name=?", new String[]{name}, null, null, null, "1");
            List<Tag> tags = readTags(cursor);
            return tags.isEmpty() ? null : tags.get(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (closeDatabase) {
                DatabaseHelper.getInstance().close();
            }
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    static long insertTag(SQLiteDatabase db, Tag tag) {
        boolean closeDatabase = false;

        try {
            if (db == null) {
                db = DatabaseHelper.getInstance().getWritableDatabase();
                closeDatabase = true;
            }

            // The values carry no _id, so SQLite assigns the new row id.
            return db.insert("tags", null, toContentValues(tag));
        } finally {
            if (closeDatabase) {
                DatabaseHelper.getInstance().close();
            }
        }
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has the tag's database id.
     */
    static int updateTag(Tag tag) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            return db.update("tags", toContentValues(tag), "_id=?",
                    new String[]{String.valueOf(tag.getDatabaseId())});
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Returns the number of rows deleted, which is 0 when the id is unknown.
     */
    static int deleteTag(long tagId) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            return db.delete("tags", "_id=?", new String[]{String.valueOf(tagId)});
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Only name and color are written; the id is supplied by the update's selection or assigned by
     * SQLite on insert.
     */
    private static ContentValues toContentValues(Tag tag) {
        ContentValues values = new ContentValues();
        values.put("name", tag.name);
        values.put("color", tag.color);
        return values;
    }

    /**
     * Reads whichever of _id, name and color the cursor has; the rest keep the Tag defaults.
     */
    private static List<Tag> readTags(Cursor cursor) {
        List<Tag> tags = new ArrayList<>();
        // A null cursor yields an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Tag tag = new Tag();
                // Columns are matched by name rather than by position, because queryWith's
                // projection may leave columns out or reorder them; unknown columns fall through
                // to the default case.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    switch (cursor.getColumnName(i)) {
                        case "_id":
                            tag.setDatabaseId(cursor.getLong(i));
                            break;
                        case "name":
                            tag.setName(cursor.getString(i));
                            break;
                        case "color":
                            tag.color = cursor.getInt(i);
                            break;
                        default:
                            break;
                    }
                }
                tags.add(tag);
            }
        }

        return tags;
    }
}
