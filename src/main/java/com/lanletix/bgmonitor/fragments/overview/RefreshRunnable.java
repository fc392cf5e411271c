/*
 * Marks entries and reminders as refreshed on EntriesFragment's header tracker, so
 * onActivityResumed skips refreshAll until either goes stale again.
 */
package com.lanletix.bgmonitor.fragments.overview;

final class RefreshRunnable implements Runnable {
    final EntriesFragment fragment;

    RefreshRunnable(EntriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Mark entries and reminders as refreshed
        this.fragment.headerRefreshTracker.markRefreshed("entries");
        this.fragment.headerRefreshTracker.markRefreshed("reminders");
    }
}
