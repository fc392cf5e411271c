package com.lanletix.bgmonitor.util;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.preferences.AppPreferences;

/**
 * Front for analytics events. Nothing is sent while the "other analytics" setting is off.
 */
public final class AnalyticsHelper {

    /**
     * The app's own tracking id is not in the sources.
     */
    private static final String TRACKING_ID = "UA-XXXXX-Y";

    private static Tracker tracker;

    private AnalyticsHelper() {
    }

    private static synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(BgMonitorApp.getAppContext()).newTracker(TRACKING_ID);
        }
        return tracker;
    }

    /**
     * The event kind and each non-null attribute go along as custom parameters.
     */
    public static void trackEvent(AnalyticsEvent event, String category, String action, String label,
                                  EventAttribute... attributes) {
        if (!AppPreferences.isOtherAnalytics()) {
            return;
        }

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .set("event_type", event.name());
        if (attributes != null) {
            for (EventAttribute attribute : attributes) {
                if (attribute != null) {
                    builder.set(attribute.name, attribute.value);
                }
            }
        }
        getTracker().send(builder.build());
    }
}
