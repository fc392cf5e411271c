package com.lanletix.bgmonitor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanletix.bgmonitor.models.InsulinType;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides create, read, update, delete (CRUD) operations for {@link InsulinType} data.  Multiple
 * methods support an optional 'database' parameter, where passing a non-null value causes database
 * interactions to be performed with the provided SQLiteDatabase.  Passing null for
 * the database parameter will cause each method to open and close its own database connection.
 */
public final class InsulinTypeDao {
    private static final String TAG = InsulinTypeDao.class.getSimpleName();

    /**
     * Parallel arrays: INSULIN_DURATIONS[i] is the on-board duration for INSULIN_NAMES[i], for
     * example "Humalog" with 3.5. Both must keep the same length and order, and INSULIN_COUNT is
     * taken from the names.
     */
    private static final String[] INSULIN_NAMES = {
            "Apidra", "Humalog", "Humulin", "Novolog", "Novolin","Lantus","Levemir"
    };
    private static final double[] INSULIN_DURATIONS = {
            2.0, 3.5, 3.0, 4.0, 6.0, 20.0, 24.0
    };
    public static final int INSULIN_COUNT = INSULIN_NAMES.length;

    private InsulinTypeDao() {
    }

    private static InsulinType readSingle(Cursor cursor) {
        // Returns null for a null cursor, for zero rows, and for more than one row, so an
        // ambiguous match is treated as not found.
        if (cursor == null || cursor.getCount() != 1 || !cursor.moveToFirst()) {
            return null;
        } else {
            return readInsulinType(cursor);
        }
    }

    /**
     * Reads the current row by column name without moving the cursor. Columns absent from the row
     * leave the model's defaults.
     */
    private static InsulinType readInsulinType(Cursor cursor) {
        InsulinType it = new InsulinType();
        for (int i=0;i<cursor.getColumnCount();i++) {
            String colName = cursor.getColumnName(i);
            switch (colName) {
                case "_id":
                    it.setDatabaseId(cursor.getLong(i));
                    break;
                case "insulin_name":
                    it.setName(cursor.getString(i));
                    break;
                case "insulinonboard_duration":
                    it.setDuration(cursor.getDouble(i));
                    break;
            }
        }
        return it;
    }

    /**
     * _id is not included, so an insert gets a new ID and an update never changes a row's ID.
     */
    private static ContentValues toContentValues(InsulinType it) {
        ContentValues values = new ContentValues();
        values.put("insulin_name", it.name);
        values.put("insulinonboard_duration", it.duration);
        return values;
    }

    /**
     * List all {@link InsulinType}s in the table.
     * @param database
     * @return
     */
    static List listInsulinTypes(SQLiteDatabase database) {
        Cursor cursor = null;
        // Records whether this method opened the connection. Only then is it closed here, so a
        // caller-supplied database stays open for the caller.
        boolean openedDb = false;
        try {
            if (database == null) {
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
                database = databaseHelper.getWritableDatabase();
                openedDb = true;
            }
            String table = "insulin_types";
            String[] columns = null;
            String whereClause = null;
            String[] whereArgs = null;
            String groupBy = null;
            String having = null;
            // Sorts names case-insensitively, so for example "apidra" sorts before "Humalog".
            String orderBy = "insulin_name COLLATE NOCASE ASC";
            cursor = database.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
            List types = new ArrayList();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    InsulinType it = readInsulinType(cursor);
                    types.add(it);
                }
            }
            return types;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (openedDb) {
                DatabaseHelper.getInstance().close();
            }
        }
    }

    /**
     * Get an {@link InsulinType} from the table.
     * @param database
     * @param databaseId the value to look for
     * @return the corresponding {@link InsulinType} in the table, or a new (empty) model if not found
     */
    static InsulinType getInsulinType(SQLiteDatabase database, long databaseId) {
        Cursor cursor = null;
        boolean openedDb = false;
        try {
            if (database == null) {
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
                database = databaseHelper.getWritableDatabase();
                openedDb = true;
            }
            String table = "insulin_types";
            String[] columns = null;
            String whereClause = "_id=" + databaseId;
            String[] whereArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String limit = null;
            cursor = database.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy, limit);
            InsulinType it = readSingle(cursor);
            // Not found is returned as an empty model rather than null, unlike findByName.
            if (it == null) {
                it = new InsulinType();
            }
            return it;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (openedDb) {
                DatabaseHelper.getInstance().close();
            }
        }
    }

    /**
     * Get an {@link InsulinType} from the table based on a specified name.
     * @param name the value to look for, or null
     * @return the corresponding {@link InsulinType} in the table, or null if not found
     */
    static InsulinType findByName(String name) {
        Cursor cursor = null;
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            String table = "insulin_types";
            String[] columns = null;
            String whereClause = "insulin_name = ?";
            String[] whereArgs = { name };
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String limit = null;
            cursor = database.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy, limit);
            return readSingle(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Get the {@link InsulinType} from the table with the longest duration of insulin in the body.
     * @return
     */
    static InsulinType findMaxDuration() {
        Cursor cursor = null;
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            String table = "insulin_types";
            String[] columns = null;
            String whereClause = null;
            String[] whereArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = "insulinonboard_duration DESC";
            // Descending duration with limit 1 returns the longest type. On a tie, which of the
            // tied rows is returned is unspecified. An empty table gives null.
            String limit = "1";
            cursor = database.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy, limit);
            return readSingle(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Insert a new {@link InsulinType} into the table.
     * @param it
     * @return the new insulin type's ID, or -1 on error
     */
    static long insertInsulinType(InsulinType it) {
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            return database.insert("insulin_types", null, toContentValues(it));
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Update an existing {@link InsulinType}.
     * @param it
     * @return the number of rows affected
     */
    static int updateInsulinType(InsulinType it) {
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            String table = "insulin_types";
            ContentValues values = toContentValues(it);
            String whereClause = "_id=" + it.getDatabaseId();
            String[] whereArgs = null;
            return database.update(table, values, whereClause, whereArgs);
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    /**
     * Delete an existing {@link InsulinType}.
     * @param insulinTypeId
     * @return the number of rows affected
     */
    static int deleteInsulinType(long insulinTypeId) {
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            String table = "insulin_types";
            String whereClause = "_id=" + insulinTypeId;
            String[] whereArgs = null;
            // Returns the number of rows deleted, which is 0 when no row has that ID.
            return database.delete(table, whereClause, whereArgs);
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }
}
