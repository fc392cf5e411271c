/*
 * Collapses the entries app bar with animation when the bar itself is tapped, after logging the
 * press as an analytics action.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.view.View;

import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;

final class AppBarClickListener implements View.OnClickListener {
    final EntriesFragment fragment;

    AppBarClickListener(EntriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Entries", "Press",
                "Entries toolbar - collapse");
        this.fragment.appBar.setExpanded(false, true);
    }
}
