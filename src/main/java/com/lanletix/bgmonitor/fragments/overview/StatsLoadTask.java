/*
 * Loads the entries between the fragment's from and to dates, filtered by its filters, in the
 * background, then shows statistics and graphs on the main thread. The same range is queried
 * twice: newest first for the statistics, and ordered by time then date as a second list for
 * buildGraphs. Results reach onPostExecute partly as the return value and partly through the two
 * fields set in doInBackground. Progress shows over the stats_content view of the container
 * fragment.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.support.v4.app.Fragment;

import com.lanletix.bgmonitor.ProgressTask;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.EntryDao;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.models.CalculationBase;
import com.lanletix.bgmonitor.util.GlucoseStats;

import java.util.ArrayList;
import java.util.List;

final class StatsLoadTask
        extends ProgressTask {
    private final StatsFragment fragment;
    private List loadedEntries;
    private List loadedEntriesSortedByTime;
    
    StatsLoadTask(final StatsFragment fragment, final Fragment container) {
        super(container, R.id.stats_content);
        this.fragment = fragment;
    }
    
    /**
     * Cancellation is checked before each step, so a cancelled task skips the remaining queries
     * and returns null instead of statistics.
     */
    protected final Object doInBackground(final Object[] params) {
        List entries = new ArrayList();
        List entriesSortedByTime = new ArrayList();
        
        // Load entries
        if (!isCancelled()) {
            entries = EntryManager.getEntriesBetween(this, fragment.fromDate,
                    fragment.toDate, fragment.filters,
                    EntryDao.SUMMARY_COLUMNS, "date desc, time desc, _id desc");
        }
        if (!isCancelled()) {
            entriesSortedByTime = EntryManager.getEntriesBetween(this,
                    fragment.fromDate, fragment.toDate, fragment.filters,
                    EntryDao.SUMMARY_COLUMNS, "time asc, date asc, _id desc");
        }
        // Kept for onPostExecute, where the graphs (views) are built on the main thread; a query
        // skipped by cancellation leaves its list empty.
        loadedEntries = entries;
        loadedEntriesSortedByTime = entriesSortedByTime;
        
        Object stats = null;
        if (!isCancelled()) {
            // Fill stats object with data from the loaded entries
            stats = GlucoseStats.fillStatistics(new CalculationBase(), entries);
        }
        return stats;
    }
    
    public final void onPostExecute(final Object result) {
        final CalculationBase stats = (CalculationBase) result;
        // Skips all view work when the fragment is no longer added, since the task can finish
        // after the fragment is detached; the base onPostExecute still runs.
        if (fragment.isAdded()) {
            // Calls StatsFragment to display the stats from the loaded entries
            StatsFragment.buildGraphs(fragment, loadedEntries, loadedEntriesSortedByTime);
            StatsFragment.showStats(fragment, stats);
            fragment.showGraph();
            StatsFragment.updateFiltersHeader(fragment);
            // Mark the stats refreshed
            fragment.refreshTracker.markRefreshed("stats");
            fragment.refreshTracker.markRefreshed("filtered_stats");
        }
        super.onPostExecute(stats);
    }
}
