/*
 * Loads the saved reminder notes in doInBackground, then in onPostExecute sets them as the adapter
 * of the reminder screen's notes field, using the spinner dropdown layout.
 */
package com.lanletix.bgmonitor.activities;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.ReminderManager;

import java.util.List;

/**
 * Retrieves notes from database.
 */
final class ReminderSpinnerLoadTask extends AsyncTask {
    final EditReminderActivity activity;

    ReminderSpinnerLoadTask(EditReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return ReminderManager.getReminderNotes();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Unchecked cast of whatever getReminderNotes returned.
        List notes = (List) result;
        // ArrayAdapter shows each note through its toString in the dropdown rows.
        this.activity.notesEditText.setAdapter
                (new ArrayAdapter<>
                (this.activity, R.layout.spinner_dropdown_item, notes));
    }
}
