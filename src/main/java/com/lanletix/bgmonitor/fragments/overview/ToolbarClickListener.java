/*
 * Handles taps on the entries toolbar. With the list at its top it expands the app bar; otherwise
 * it smoothly scrolls the list back up, logging which action it took.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.view.View;

import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;

final class ToolbarClickListener implements View.OnClickListener {
    final EntriesFragment fragment;

    ToolbarClickListener(EntriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Expand the appbar if the list is at the top, else scroll the list to top
        if (this.fragment.recyclerView.computeVerticalScrollOffset() == 0) {
            AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Entries", "Press",
                    "Entries toolbar - expand");
            this.fragment.expandAppBar();
        } else {
            AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Entries", "Press",
                    "Entries toolbar - scroll to top");
            this.fragment.scrollRecycler(true);
        }
    }
}
