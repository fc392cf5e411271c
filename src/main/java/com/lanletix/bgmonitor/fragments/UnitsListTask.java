/*
 * Loads the known exercise unit names off the main thread through EntryManager, then attaches them
 * as dropdown suggestions to the owning ExerciseFragment's units field.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.EntryManager;

import java.util.List;

final class UnitsListTask extends AsyncTask {
    final ExerciseFragment owner;

    UnitsListTask(ExerciseFragment fragment) {
        this.owner = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return EntryManager.getExerciseUnits();
    }

    @Override
    protected final void onPostExecute(Object result) {
        List units = (List) result;
        // The adapter needs the fragment's activity as its context, so the result is dropped if
        // the fragment has been detached.
        if (owner.isAdded())
            owner.unitsEdit.setAdapter(
                    new ArrayAdapter<String>(owner.getActivity(), R.layout.spinner_dropdown_item, units));
    }
}
