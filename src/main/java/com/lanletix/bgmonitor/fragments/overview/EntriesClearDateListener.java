/*
 * Handles the dialog button that clears the chosen date. The list and toolbar info then fall back
 * to today, and the list reloads from its first 25 entries.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.content.DialogInterface;

final class EntriesClearDateListener implements DialogInterface.OnClickListener {
    final EntriesFragment fragment;

    EntriesClearDateListener(EntriesFragment entriesFragment) {
        this.fragment = entriesFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.selectedDate = null;
        fragment.reloadEntries(false);
        fragment.loadToolbarInfo();
    }
}
