/*
 * Loads the insulin types for an EntryEditorFragment in the background, with a "none" choice at
 * the front, then on the UI thread stores them in the fragment, fills the spinner with their
 * display names and runs the callback. The spinner positions line up with the indexes in
 * owner.insulinTypes, and fillInsulinSpinner relies on this.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.AsyncTask;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.InsulinTypeManager;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.views.SpinnerController;

import java.util.Arrays;
import java.util.List;

final class InsulinTypeLoadTask extends AsyncTask {
    final EntryEditorFragment owner;
    final SpinnerController spinner;
    final Runnable onLoaded;

    InsulinTypeLoadTask(EntryEditorFragment fragment, SpinnerController spinner, Runnable callback) {
        this.owner = fragment;
        this.spinner = spinner;
        this.onLoaded = callback;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        List types = InsulinTypeManager.listInsulinTypes();
        // This inserts into the list returned by the manager, so that list must allow adding.
        // Position 0 then stands for "no insulin".
        types.add(0, new InsulinType(this.owner.getString(R.string.none)));
        return types;
    }

    @Override
    protected final void onPostExecute(Object result) {
        List types = (List) result;
        // The list is stored even when the fragment is detached, but the spinner and the callback
        // are only touched while it is attached.
        this.owner.insulinTypes = types;
        if (this.owner.isAdded()) {
            String[] names = new String[this.owner.insulinTypes.size()];
            for (int i = 0; i < this.owner.insulinTypes.size(); i++) {
                names[i] = ((InsulinType) this.owner.insulinTypes.get(i)).getDisplayName();
            }
            this.spinner.setItems(Arrays.asList(names));
            this.onLoaded.run();
        }
    }
}
