/*
 * Loads every note suggestion from EntryManager on a background thread. On the main thread, it
 * attaches them as an autocomplete drop-down to the filters notes field, using the layout
 * spinner_dropdown_item.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.EntryManager;

import java.util.List;

final class LoadNotesTask extends AsyncTask
{
	final FiltersFragment owner;
	final AutoCompleteTextView notesView;

	LoadNotesTask(FiltersFragment filtersfragment, AutoCompleteTextView autocompletetextview)
	{
		owner = filtersfragment;
		notesView = autocompletetextview;
	}

	protected final Object doInBackground(Object params[])
	{
		return EntryManager.getAllNoteSuggestions();
	}

	protected final void onPostExecute(Object result)
	{
		List notes = (List)result;
		// The adapter is set only while the fragment is still attached, because getActivity is
		// needed as the adapter's context.
		if (owner.isAdded())
			notesView.setAdapter(new ArrayAdapter(owner.getActivity(), R.layout.spinner_dropdown_item, notes));
	}
}
