/*
 * Per-instance record of when each data type was last refreshed, checked against the change times
 * in DataEvents. Callers call markRefreshed after reloading a type and ask the matching stale
 * check before reloading.
 */
package com.lanletix.bgmonitor;

import java.util.HashMap;

/**
 * Tracks when each type of data was last refreshed and compares it against
 * the change times recorded by {@link DataEvents}.
 */
public final class RefreshTracker {

    private HashMap lastSeen = new HashMap();

    public final void markRefreshed(String typeOfData) {
        lastSeen.put(typeOfData, System.currentTimeMillis());
    }

    private final boolean isStale(String typeOfData) {
        Long lastRefresh = (Long) (lastSeen.get(typeOfData));
        Long lastUpdate = DataEvents.getTimestamp(typeOfData);
        // A type never refreshed is stale, and one refreshed but never marked changed is not. For
        // example, a refresh at 1000 and a change at 1500 give 1000 < 1500, so it is stale; a
        // change in the same millisecond as the refresh is not stale.
        return (null == lastRefresh) || ((null != lastUpdate) && (lastRefresh < lastUpdate));
    }

    public final boolean isEntriesStale() {
        return isStale("entries");
    }

    public final boolean isStatsStale() {
        return isStale("stats");
    }

    public final boolean isRemindersStale() {
        return isStale("reminders");
    }

    public final boolean isFoodStale() {
        return isStale("food");
    }

    public final boolean isTagsStale() {
        return isStale("tags");
    }

    public final boolean isInsulinStale() {
        return isStale("insulin");
    }

    public final boolean isInsightsStale() {
        return isStale("insights");
    }

    public final boolean isFilteredEntriesStale() {
        return isStale("filtered_entries");
    }

    public final boolean isFilteredStatsStale() {
        return isStale("filtered_stats");
    }
}
