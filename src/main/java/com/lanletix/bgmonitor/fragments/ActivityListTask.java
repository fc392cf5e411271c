/*
 * Loads the known exercise activity names off the main thread through EntryManager, then on the UI
 * thread attaches them as dropdown suggestions to the owning ExerciseFragment's activity field.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.EntryManager;

import java.util.List;

final class ActivityListTask extends AsyncTask {
    final ExerciseFragment owner;

    ActivityListTask(ExerciseFragment fragment) {
        this.owner = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return EntryManager.getExerciseActivities();
    }

    @Override
    protected final void onPostExecute(Object result) {
        List activities = (List) result;
        // The adapter needs the fragment's activity as its context, so nothing is set once the
        // fragment has been detached.
        if (owner.isAdded())
            owner.activityEdit.setAdapter(
                    new ArrayAdapter<String>(owner.getActivity(), R.layout.spinner_dropdown_item, activities));

    }
}
