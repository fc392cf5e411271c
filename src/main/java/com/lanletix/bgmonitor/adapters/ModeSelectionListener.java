package com.lanletix.bgmonitor.adapters;

import com.lanletix.bgmonitor.views.entries.EntriesIndexListener;
import com.lanletix.bgmonitor.views.entries.RateAppState;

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
        // Reaching DONE removes the extra row. Any other mode keeps it at index 0.
        if (index == RateAppState.DONE) {
            this.adapter.removeExtraRow();
        } else {
            this.adapter.notifyItemChanged(0);
        }
    }
}
