/*
 * Recycler list of entries that loads pages through RecyclerEntriesLoadTask and feeds the results
 * into its EntriesAdapter. A refresh replaces the adapter's items and its four caches, while a
 * later page appends items and merges the caches key by key. As the adapter's ItemPredicate, test
 * starts the next page from the last entry's date and returns false once a load has come back
 * empty, which ends paging. Each load cancels the one before it, and dataListener hears about
 * every result.
 */
package com.lanletix.bgmonitor.views.entries;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.util.LongSparseArray;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.adapters.EntriesAdapter;
import com.lanletix.bgmonitor.adapters.ItemPredicate;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.TimeUtils;
import com.lanletix.bgmonitor.views.VerticalRecyclerView;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class EntriesRecyclerView extends VerticalRecyclerView implements ItemPredicate {

    /**
     * Held as a public field and returned by getAdapter in place of the base class's adapter; it
     * must be set before any load finishes.
     */
    public EntriesAdapter adapter;
    public EntriesLoadListener dataListener;
    public Filters filters;
    /**
     * The newest load task, replaced on each loadEntries call.
     */
    private AsyncTask loadTask;
    /**
     * Size of the last page loaded; 0 makes test stop requesting more.
     */
    int entryCount;

    public EntriesRecyclerView(Context context) {
        super(context);
    }

    public EntriesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EntriesRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Results: entries list followed by four keyed maps for the adapter
    void onEntriesLoaded(Object[] results, boolean isRefresh) {
        boolean showRatePrompt = false;
        List entries = (List) results[0];
        entryCount = entries.size();
        LongSparseArray tags = (LongSparseArray) results[1];
        LongSparseArray insulins = (LongSparseArray) results[2];
        LongSparseArray recentEntries = (LongSparseArray) results[3];
        LongSparseArray contexts = (LongSparseArray) results[4];
        // A refresh swaps in the new items and caches wholesale, dropping anything loaded before.
        if (isRefresh) {
            adapter.setItems(entries);
            adapter.tagsCache = tags;
            adapter.insulinCache = insulins;
            adapter.recentEntryCache = recentEntries;
            adapter.contextCache = contexts;
            int size = entries.size();
            // Shows the empty state on an empty refresh and hides it for any other size.
            if (size == 0) {
                adapter.showEmptyState();
            } else {
                adapter.hideEmptyState();
            }
            if (size != 0) {
                // Ask for a rating only after enough use over enough days
                if (!AppPreferences.isRateDontShow()) {
                    int usageCount = AppPreferences.getLaunchCount();
                    long usageStartTime = AppPreferences.getFirstLaunchDate();
                    int daysSinceStart = DateFormatUtils.daysBetween(new DateTime(usageStartTime), TimeUtils.now());
                    // Both conditions must hold: 20 launches over 4 days does not prompt, while 15
                    // launches over 5 days does.
                    if (usageCount >= 15 && daysSinceStart >= 5) {
                        showRatePrompt = true;
                    }
                }
                if (showRatePrompt) {
                    AnalyticsHelper.trackEvent(AnalyticsEvent.Rate, "Rate", "Shown",
                            "Rate app prompt shown");
                    adapter.enterRateAppMode();
                }
            }
        } else {
            // A later page adds to the list, and each cache entry is put under its key, so a
            // repeated key overwrites the older value.
            adapter.addItems(entries);
            for (int i = 0; i < tags.size(); i++) {
                adapter.tagsCache.put(tags.keyAt(i), tags.valueAt(i));
            }
            for (int i = 0; i < insulins.size(); i++) {
                adapter.insulinCache.put(insulins.keyAt(i), insulins.valueAt(i));
            }
            for (int i = 0; i < recentEntries.size(); i++) {
                adapter.recentEntryCache.put(recentEntries.keyAt(i), recentEntries.valueAt(i));
            }
            for (int i = 0; i < contexts.size(); i++) {
                adapter.contextCache.put(contexts.keyAt(i), contexts.valueAt(i));
            }
            // Clears the adapter's loading flag only after a page is appended, not after a
            // refresh.
            adapter.setLoading(false);
        }
        // Reached on both paths, so dataListener must be set before the first load completes.
        dataListener.onEntriesLoaded(entries, isRefresh);
    }

    @Override
    public final boolean test(Object o) {
        if (entryCount != 0) {
            Entry lastEntry = (Entry) o;
            LocalDate fromDate = lastEntry.dateTime.toLocalDate();
            // Later pages always ask for 25 more rows.
            int additionalRowLoadCount = 25;

            // Determine the insertion position
            int lastAddedSectionItemPosition = adapter.getItemCount();
            int adjustedLastAddedSectionItemPosition = lastAddedSectionItemPosition - 1;
            int referenceHeaderPosition = (Integer)adapter.headerPositions.keyAt(adapter.headerPositions.size() - 1);
            // The position is relative to the last section header: with 40 items and a last header
            // key of 30, it is 39 minus 30, so 9.
            int initialInsertPosition = adjustedLastAddedSectionItemPosition - referenceHeaderPosition;

            loadEntries(fromDate, filters, additionalRowLoadCount, initialInsertPosition, false);

            return true;
        } else {
            return false;
        }
    }

    /**
     * fromDate, the filters and the row count go to the task, while insertPosition tells it where
     * new rows land in the last section.
     */
    public final void loadEntries(LocalDate fromDate, Filters currentFilters, int additionalRowLoadCount,
                                  int insertPosition, boolean isRefresh) {
        Activity activity = (Activity)getContext();
        RecyclerEntriesLoadTask entriesLoadTask = new RecyclerEntriesLoadTask(
                this, activity, isRefresh, fromDate, currentFilters, additionalRowLoadCount,
                insertPosition);
        // The new task is built before the old one is cancelled, but it only starts after the
        // cancel, so two loads are never both held in loadTask.
        cancelLoad();
        loadTask = entriesLoadTask;
        loadTask.execute();
    }

    public final void cancelLoad() {
        // A null task, before any load, and one already cancelled are both skipped.
        if (this.loadTask != null && !this.loadTask.isCancelled()) {
            this.loadTask.cancel(true);
        }
    }

    public void setShouldShowContexts(boolean shouldShowContexts) {
        // Only redraws when the value actually changes, which avoids a full rebind on every call.
        if (adapter.showContexts != shouldShowContexts) {
            adapter.showContexts = shouldShowContexts;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public EntriesAdapter getAdapter() {
        return adapter;
    }

}
