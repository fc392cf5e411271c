/*
 * Keeps a process-wide map from each data-type key to the wall-clock time it was last marked as
 * changed; RefreshTracker compares these times with its own refresh times. Every method is
 * synchronized on the class, so marks and reads from different threads do not interleave. Marking
 * entries also stamps stats, and marking insulin stamps insulin, entries and stats. Entries,
 * insulin, reminders and touchAll also ask the DashClock extension to refresh, through the
 * application context.
 */
package com.lanletix.bgmonitor;

import com.lanletix.bgmonitor.dashclock.BgMonitorDashClockExtension;

import java.util.HashMap;

/**
 * Records the time each type of data was last changed.
 */
public final class DataEvents {

    private static final String TAG = DataEvents.class.getSimpleName();

    /**
     * touchAll stamps each of these keys, and they must match the strings the mark methods and
     * RefreshTracker use.
     */
    private static final String[] keys = new String[] { "entries", "stats", "reminders",
            "food", "tags", "insulin", "insights", "filtered_entries", "filtered_stats" };

    private static HashMap timestamps = new HashMap();

    private DataEvents() {
    }

    private static synchronized void recordTimestamp(String typeOfData) {
        timestamps.put(typeOfData, System.currentTimeMillis());
    }

    public static synchronized void touchAll() {
        for (String aKey : keys) {
            recordTimestamp(aKey);
        }

        refreshWidget();
    }

    public static synchronized void markEntries() {
        recordTimestamp("entries");
        recordTimestamp("stats"); // entries affects stats
        refreshEntriesWidget();
    }

    public static synchronized void markReminders() {
        recordTimestamp("reminders");
        refreshRemindersWidget();
    }

    public static synchronized void markInsulin() {
        recordTimestamp("insulin");
        // Calling markEntries also stamps stats and refreshes the widget, so insulin changes need
        // no refresh of their own.
        markEntries();
    }

    public static synchronized void markFood() {
        recordTimestamp("food");
    }

    public static synchronized void markTags() {
        recordTimestamp("tags");
    }

    public static synchronized void markInsights() {
        recordTimestamp("insights");
    }

    public static synchronized void markFilteredEntries() {
        recordTimestamp("filtered_entries");
    }

    public static synchronized void markFilteredStats() {
        recordTimestamp("filtered_stats");
    }

    /**
     * Returns null for a key never marked, which RefreshTracker treats as no change since its last
     * refresh.
     */
    protected static synchronized Long getTimestamp(String typeOfData) {
        return (Long) (timestamps.get(typeOfData));
    }

    private static synchronized void refreshWidget() {
        BgMonitorDashClockExtension.refresh(BgMonitorApp.getAppContext());
    }

    private static synchronized void refreshEntriesWidget() {
        refreshWidget();
    }

    private static synchronized void refreshRemindersWidget() {
        refreshWidget();
    }

}
