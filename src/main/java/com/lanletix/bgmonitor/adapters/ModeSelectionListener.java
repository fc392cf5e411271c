package com.lanletix.bgmonitor.adapters;

import com.lanletix.bgmonitor.views.entries.EntriesIndexListener;
import com.lanletix.bgmonitor.views.entries.EntriesMode;

/**
 * Writes the mode chosen in the rate-app row back to the adapter.
 */
final class ModeSelectionListener implements EntriesIndexListener {
    final EntriesAdapter adapter;
    ModeSelectionListener(EntriesAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public final void onIndexSelected(int index) {
        this.adapter.mode = index;
        // Choosing HIDDEN removes the extra row. Any other mode keeps it at index 0.
        if (index == EntriesMode.HIDDEN) {
            this.adapter.clearItems();
        } else {
            this.adapter.c(0);
        }
    }
}
