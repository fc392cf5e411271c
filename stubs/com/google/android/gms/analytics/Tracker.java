// Stand-in for the Google Analytics Tracker (com.google.android.gms.analytics.Tracker), which the
// registry does not serve: drops every hit, as the real one does under opt-out or dry run.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public void send(Map<String, String> params) {
        if (analytics.getAppOptOut() || analytics.isDryRunEnabled()) {
            return;
        }
        // no analytics service here: the hit ends at this point
    }
}
