package com.lanletix.bgmonitor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for reminders_notes: each reminder note text once, with the number of times it was
 * saved. The notes feed the suggestions of the reminder editor, most used first.
 */
final class ReminderNotes {
    private static final String TAG = ReminderNotes.class.getSimpleName();

    private ReminderNotes() {
    }

    static List<String> loadNotes() {
        List<String> notes = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            cursor = db.query("reminders_notes", new String[]{"notes"}, null, null, null, null,
                    "count DESC");
            while (cursor.moveToNext()) {
                notes.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            DatabaseHelper.getInstance().close();
        }

        return notes;
    }

    /**
     * Adds one to the count of a known note, or stores a new note with a count of 1.
     */
    static boolean saveNote(String note) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            SQLiteStatement update = db.compileStatement(
                    "UPDATE reminders_notes SET count = count + 1 WHERE notes = ?");
            update.bindString(1, note);
            if (update.executeUpdateDelete() > 0) {
                return true;
            }

            ContentValues values = new ContentValues();
            values.put("notes", note);
            values.put("count", 1);
            return db.insert("reminders_notes", null, values) != -1L;
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }
}
