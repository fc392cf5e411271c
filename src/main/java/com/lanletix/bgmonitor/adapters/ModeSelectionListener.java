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
    public final void onRateAppStateChanged(int state) {
        this.adapter.mode = state;
        // Reaching DONE removes the extra row. Any other mode keeps it at index 0.
        if (state == RateAppState.DONE) {
            this.adapter.removeExtraRow();
        } else {
            this.adapter.notifyItemChanged(0);
        }
    }
}
