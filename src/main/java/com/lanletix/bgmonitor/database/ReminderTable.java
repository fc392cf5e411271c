/*
 * Reads and writes rows of the reminders table, where each Reminder's date-time is split into a
 * date column and a time column alongside notes, repeat and type. Every method gets the writable
 * database from the DatabaseHelper singleton and closes the helper in a finally block, together
 * with any cursor, so each call opens and releases the connection on its own. Rows come back
 * through readReminder, which maps columns by name, so a query may select any subset of columns;
 * toContentValues does the reverse for inserts and updates.
 */
package com.lanletix.bgmonitor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public final class ReminderTable
{
  private static final String TAG = ReminderTable.class.getSimpleName();

  private ReminderTable()
  {
  }

  /**
   * Returns null unless the cursor holds exactly one row, so an empty result and a duplicate match
   * look the same to callers.
   */
  private static Reminder readSingle(Cursor cursor)
  {
    Reminder singleReminder = null;
    if ((cursor != null) && (cursor.getCount() == 1) && cursor.moveToFirst()) {
      singleReminder = readReminder(cursor);
    }

    return singleReminder;
  }

  /**
   * Columns not listed are ignored, and fields with no column keep the values of a new Reminder.
   */
  private static Reminder readReminder(Cursor cursorReminder)
  {
    Reminder reminder = new Reminder();
    org.joda.time.DateTime dateObj = null;
    for (int i = 0 ; i < cursorReminder.getColumnCount() ; ++i) {
      switch (cursorReminder.getColumnName(i))
      {
        case "_id":
          long id = cursorReminder.getLong(i);
          reminder.setDatabaseId(Long.valueOf(id));
          break;
        case "date":
          String dateString = cursorReminder.getString(i);
          dateObj = DateFormatUtils.parseDateTime(dateString);
          break;
        case "time":
          // The time column is applied on top of the date read so far.
          String timeString = cursorReminder.getString(i);
          dateObj = DateTimeUtils.withTimeOfDay(dateObj, timeString);
          break;
        case "notes":
          String notes = cursorReminder.getString(i);
          reminder.setNotes(notes);
          break;
        case "repeat":
          reminder.repeatDays = cursorReminder.getString(i);
          break;
        case "type":
          reminder.type = cursorReminder.getInt(i);
          break;
        default:
          break;
      }
      // reminder.date is set only once a date has been parsed, so a row read without a date column
      // keeps the default date.
      if (dateObj != null) {
        reminder.date = dateObj;
      }
    }

    return reminder;

  }

  private static ContentValues toContentValues(Reminder reminder)
  {
    // _id is not put, so an insert gets a new row id and an update leaves the id as it is.
    ContentValues contentValues = new ContentValues();
    org.joda.time.DateTime dateTime = reminder.date;
    String date = DateFormatUtils.formatIsoDate(dateTime);
    String time = DateTimeUtils.formatHourMinute(dateTime);
    contentValues.put("date", date);
    contentValues.put("time", time);
    contentValues.put("notes", reminder.notes);
    contentValues.put("repeat", reminder.repeatDays);
    contentValues.put("type", Integer.valueOf(reminder.type));
    return contentValues;
  }

  /**
   * An exception still closes the cursor and the helper, and a null cursor gives an empty list.
   */
  static List queryReminders(SelectQuery selectQuery)
  {
    List reminders;
    Cursor cursorReminder = null;
    try {
      SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

      cursorReminder = selectQuery.query(db);

      reminders = new ArrayList();

      if (cursorReminder != null) {
        while (cursorReminder.moveToNext()) {
          Reminder reminder = readReminder(cursorReminder);
          reminders.add(reminder);
        }
      }
    }
    finally {
      if (cursorReminder != null) {
        cursorReminder.close();
      }
      DatabaseHelper.getInstance().close();
    }

    return reminders;
  }

  static List findReminderIds(String fromDate, String toDate, String fromTime, String toTime)
  {
    Cursor cursorId;
    List retVal;

    cursorId = null;
    try {
      SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
      // Only type-1 rows match, and BETWEEN includes both ends. When the range crosses midnight,
      // it is split across the two dates: 23:30 on one day to 00:15 the next matches 23:30–23:59
      // on the first date and 00:00–00:15 on the second. Dates more than a day apart are not
      // covered, and ReminderManager's 45-minute windows stay within one day.
      if (!fromDate.equals(toDate))
        cursorId = db.query("reminders", new String[] { "_id" }, "type=1 AND ((date = ? AND time BETWEEN ? AND ?) OR (date = ? AND time BETWEEN ? AND ?))", new String[] { fromDate, fromTime, "23:59", toDate, "00:00", toTime }, null, null, null);
      else {
        cursorId = db.query("reminders", new String[] { "_id" }, "type=1 AND date = ? AND time BETWEEN ? AND ?", new String[] { fromDate, fromTime, toTime }, null, null, null);
      }

      retVal = new ArrayList();
      while (cursorId.moveToNext()) {
        long id = cursorId.getLong(cursorId.getColumnIndex("_id"));
        retVal.add(Long.valueOf(id));
      }
    }
    finally {
      if (cursorId != null) {
        cursorId.close();
      }
      DatabaseHelper.getInstance().close();
    }

    return retVal;
  }

  static Reminder getReminderById(long databaseId)
  {
    Cursor cursor = null;
    try {
      SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
      // When no single row matches, an empty Reminder is returned rather than null.
      cursor = db.query("reminders", null, "_id=" + databaseId, null, null, null, null, null);
      Reminder reminder = readSingle(cursor);
      if (reminder != null) {
        return reminder;
      }
      return new Reminder();
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
      DatabaseHelper.getInstance().close();
    }
  }

  static Reminder getNextReminder()
  {
    Cursor cursor = null;
    try {
      SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
      // Ordering by date then time with a limit of 1 gives the earliest stored reminder, or null
      // when the table is empty.
      cursor =
      db.query(
               "reminders",
               null,
               null,
               null,
               null,
               null,
               "date asc, time asc",
               "1"
               );
      Reminder reminder = readSingle(cursor);
      return reminder;
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
      DatabaseHelper.getInstance().close();
    }
  }

  static long insertReminder(Reminder reminder)
  {
    try {
      SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
      // Returns the new row id, or -1 on failure, as SQLiteDatabase.insert does.
      long rowId = db.insert("reminders", null, toContentValues(reminder));
      return rowId;
    }
    finally {
      DatabaseHelper.getInstance().close();
    }
  }

  static int updateReminder(Reminder reminder)
  {
    try {
      SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
      int count = db.update("reminders", toContentValues(reminder), "_id=" + reminder.getDatabaseId(), null);
      return count;
    }
    finally {
      DatabaseHelper.getInstance().close();
    }
  }

  static int deleteReminder(long databaseId)
  {
    try {
      SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
      int count = db.delete("reminders", "_id=" + databaseId, null);
      return count;
    }
    finally {
      DatabaseHelper.getInstance().close();
    }
  }

  static int deleteBefore(String date, String time)
  {
    try {
      SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
      // Dates and times are compared as text, which gives chronological order for ISO dates and
      // fixed-width times; a row at exactly the given minute is kept.
      int count = db.delete("reminders", "date < ? OR (date = ? AND time < ?)", new String[] { date, date, time });
      return count;
    }
    finally {
      DatabaseHelper.getInstance().close();
    }
  }
}
