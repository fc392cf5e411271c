/*
 * Loads note suggestions for the entry types chosen by the owning editor off the main thread, then
 * sets them as dropdown suggestions on its notes field.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.EntryManager;

import java.util.List;

final class SuggestionTask extends AsyncTask {
    final EntryEditorFragment owner;

    SuggestionTask(EntryEditorFragment fragment) {
        this.owner = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // Each subclass decides which entry types' notes are offered through getNoteEntryTypes.
        return EntryManager.getNoteSuggestions(this.owner.getNoteEntryTypes());
    }

    @Override
    protected final void onPostExecute(Object result) {
        List notes = (List) result;
        // The adapter needs the fragment's activity as its context, so the result is dropped if
        // the fragment has been detached.
        if (this.owner.isAdded()) {
            this.owner.notesEdit
                    .setAdapter(new ArrayAdapter<String>(this.owner.getActivity(), R.layout.spinner_dropdown_item,
                            notes));
        }
    }
}
