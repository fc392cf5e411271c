/*
 * Stores which insulin type is linked to each meal category in the insulin_categories table, one
 * row per category with a nullable insulin_id. Callers pass a category constant, and
 * toCategoryValue turns it into the row's _id before any read or update. clearInsulinId matches on
 * insulin_id instead, so it can unlink one insulin from several rows at once.
 * insertDefaultCategories seeds the rows, getInsulinId reads a link, and setInsulinId and
 * clearInsulinId write links, each write opening and closing the shared DatabaseHelper connection
 * itself.
 */
package com.lanletix.bgmonitor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanletix.bgmonitor.TagCategory;

public final class InsulinCategoryTable
{
  private static final String TAG = InsulinCategoryTable.class.getSimpleName();

  private InsulinCategoryTable()
  {
  }

  private static ContentValues toContentValues(Long insulinId)
  {
    ContentValues contentValues = new ContentValues();
    contentValues.put("insulin_id", insulinId);
    return contentValues;
  }

  /**
   * Returns null when the lookup does not match exactly one row, or when that row's insulin_id is
   * null. A database passed in stays open for the caller, who owns it; InsulinRepository passes
   * the same handle on to the type lookup.
   */
  static Long getInsulinId(SQLiteDatabase database, int element)
  {
    // When no database is passed in, one is opened here and closed again afterwards.
    boolean externalDatabase = true;
    if (database == null) {
      externalDatabase = false;
      database = DatabaseHelper.getInstance().getWritableDatabase();
    }

    Cursor cursor = null;
    try {
      String[] columns = new String[1];
      columns[0] = "insulin_id";
      cursor = database.query("insulin_categories", null, "_id=" + InsulinCategoryTable.toCategoryValue(element), null, null, null, null, null);
      if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
        // element is reused to hold the column index, since the category argument is no longer
        // needed at this point.
        element = cursor.getColumnIndex(columns[0]);
        if (!cursor.isNull(element))
        {
          return Long.valueOf(cursor.getLong(element));
        }

        return null;

      }

      return null;
    } finally {
      if (cursor != null) {

        cursor.close();
      }

      if (!externalDatabase) {

        DatabaseHelper.getInstance().close();
      }
    }
  }

  // Maps a tag category to its row id in insulin_categories; anything else falls back to 4.
  private static int toCategoryValue(int n) {
    if (n != 0) {
      if (n == TagCategory.BREAKFAST) return 1;
      if (n == TagCategory.LUNCH) return 2;
      if (n == TagCategory.DINNER) return 3;
    }

    return 4;
  }

  static int setInsulinId(int id, Long insulinId)
  {
    try {
      return DatabaseHelper.getInstance().getWritableDatabase().update("insulin_categories", toContentValues(insulinId), "_id=" + toCategoryValue(id), null);
    }
    finally
    {
      DatabaseHelper.getInstance().close();
    }
  }

  static int clearInsulinId(long databaseId)
  {
    try {
      return DatabaseHelper.getInstance().getWritableDatabase().update("insulin_categories", toContentValues(null), "insulin_id=" + databaseId, null);
    }
    finally
    {
      DatabaseHelper.getInstance().close();
    }
  }

  /**
   * Seeds four rows with a null link, the same count as the distinct values toCategoryValue can
   * return. The db belongs to the caller and is not closed here.
   */
  static void insertDefaultCategories(SQLiteDatabase db) {
    long i = 1L;
    for (; i <= 4L; i += 1L) {
      ContentValues columns = new ContentValues();
      columns.putNull("insulin_id");
      db.insert("insulin_categories", null, columns);
    }
  }
}
