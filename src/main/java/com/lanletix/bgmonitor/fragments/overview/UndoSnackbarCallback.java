/*
 * Completes a deletion when the undo snackbar closes. Unless the undo button closed it, each held
 * entry is deleted from the database by its ID, and then the header, toolbar info and list reload.
 * The FAB is refreshed in both cases.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.support.design.widget.Snackbar;

import com.lanletix.bgmonitor.activities.OverviewActivity;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.models.Entry;

import java.util.Iterator;
import java.util.Set;

final class UndoSnackbarCallback extends Snackbar.Callback {
    final EntriesFragment fragment;
    final Set selectedEntries;

    UndoSnackbarCallback(EntriesFragment fragment, Set entries) {
        this.fragment = fragment;
        selectedEntries = entries;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        // Delete entries if undo was not clicked
        if (event != DISMISS_EVENT_ACTION) {
            Iterator iter = selectedEntries.iterator();
            while (iter.hasNext()) {
                Entry entry = (Entry) iter.next();
                EntryManager.deleteEntry(entry.getDatabaseId());
            }

            fragment.refreshAll();
            fragment.reloadEntries(true);
        }

        ((OverviewActivity) fragment.getActivity()).refreshFab();
    }
}
