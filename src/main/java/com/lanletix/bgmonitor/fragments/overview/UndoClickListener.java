/*
 * Acts as the snackbar's undo action: it reloads the list at its current length, which restores
 * entries that were removed only from the adapter.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.view.View;

final class UndoClickListener implements View.OnClickListener {
    final EntriesFragment fragment;

    UndoClickListener(EntriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.reloadEntries(true); //Reload to reshow delete items
    }
}
