package com.lanletix.bgmonitor.views.entries;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.adapters.EntriesAdapter;
import com.lanletix.bgmonitor.adapters.ItemPredicate;
import com.lanletix.bgmonitor.adapters.SectionedListAdapter;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.TimeUtils;
import com.lanletix.bgmonitor.views.VerticalRecyclerView;

import java.util.List;

import org.a.a.v;

/**
 * Entry list loaded in batches. test() asks for the next batch, starting at the date of the entry
 * it is given.
 */
public class EntriesRecyclerView extends VerticalRecyclerView implements ItemPredicate {

    public EntriesAdapter adapter;
    public EntriesLoadListener dataListener;
    public Filters filters;
    private AsyncTask loadTask;
    /**
     * Size of the last loaded batch. Zero makes test() stop asking for more.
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
        android.support.v4.e.h dayAverages = (android.support.v4.e.h) results[1];
        android.support.v4.e.h dayInsulin = (android.support.v4.e.h) results[2];
        android.support.v4.e.h dayCarbs = (android.support.v4.e.h) results[3];
        android.support.v4.e.h dayCounts = (android.support.v4.e.h) results[4];
        // A refresh replaces the list and all four maps. Otherwise the batch is appended and its
        // maps are copied entry by entry into the adapter's maps.
        if (isRefresh) {
            EntriesAdapter entriesAdapter = adapter;
            entriesAdapter.setEntries(entries);
            entriesAdapter.dayAverages = dayAverages;
            entriesAdapter.dayInsulin = dayInsulin;
            entriesAdapter.dayCarbs = dayCarbs;
            entriesAdapter.dayCounts = dayCounts;
            int size = entries.size();
            if (size == 0) {
                adapter.showEmptyView();
            } else {
                adapter.hideEmptyView();
            }
            // The rating prompt is only considered over a non-empty list.
            if (size != 0) {
                // Ask for a rating only after enough use over enough days
                if (!AppPreferences.isRateAppDone()) {
                    int usageCount = AppPreferences.getUsageCount();
                    long usageStartTime = AppPreferences.getUsageStartTime();
                    int daysSinceStart = DateFormatUtils.daysBetween(new org.a.a.b_2(usageStartTime), TimeUtils.now());
                    // Both limits must hold. For example, 20 uses over 3 days is not enough.
                    if (usageCount >= 15 && daysSinceStart >= 5) {
                        showRatePrompt = true;
                    }
                }
                if (showRatePrompt) {
                    AnalyticsHelper.trackEvent(AnalyticsEvent.Rate, "Rate", "Shown",
                            "Rate app prompt shown");
                    adapter.showRatePrompt();
                }
            }
        } else {
            EntriesAdapter entriesAdapter = adapter;
            entriesAdapter.addEntries(entries);
            for (int i = 0; i < dayAverages.a(); i++) {
                entriesAdapter.dayAverages.a(dayAverages.a(i), dayAverages.b(i));
            }
            for (int i = 0; i < dayInsulin.a(); i++) {
                entriesAdapter.dayInsulin.a(dayInsulin.a(i), dayInsulin.b(i));
            }
            for (int i = 0; i < dayCarbs.a(); i++) {
                entriesAdapter.dayCarbs.a(dayCarbs.a(i), dayCarbs.b(i));
            }
            for (int i = 0; i < dayCounts.a(); i++) {
                entriesAdapter.dayCounts.a(dayCounts.a(i), dayCounts.b(i));
            }
            adapter.setLoadingMore(false);
        }
        // Runs on both paths, so dataListener must be set before any load finishes.
        dataListener.onEntriesLoaded(entries, isRefresh);
    }

    @Override
    public final boolean test(Object o) {
        // An empty last batch means there is nothing more to load. Returning false makes no
        // request.
        if (entryCount != 0) {
            Entry filteredBy = (Entry) o;
            v fromDate = filteredBy.dateTime.h_();
            Filters currentFilters = filters;
            int additionalRowLoadCount = 25;

            // Determine the insertion position
            EntriesAdapter entriesAdapter = adapter;
            SectionedListAdapter sectionedAdapter = entriesAdapter;
            int lastAddedSectionItemPosition = sectionedAdapter.getItemCount();
            int adjustedLastAddedSectionItemPosition = lastAddedSectionItemPosition - 1;
            // Assumes at least one section header exists; with none, the size() - 1 lookup has
            // nothing to read.
            int referenceHeaderPosition = (Integer)sectionedAdapter.headerPositions.b(sectionedAdapter.headerPositions.size() - 1);
            // Offset of the last item from the last header. For example, 40 items with the last
            // header at 30 give 39 - 30 = 9.
            int initialInsertPosition = adjustedLastAddedSectionItemPosition - referenceHeaderPosition;

            loadEntries(fromDate, currentFilters, additionalRowLoadCount, initialInsertPosition, false);

            return true;
        } else {
            return false;
        }
    }

    public final void loadEntries(v fromDate, Filters currentFilters, int additionalRowLoadCount,
                                  int insertPosition, boolean doInsertionAnimation) {
        Activity activity = (Activity)getContext();
        RecyclerEntriesLoadTask entriesLoadTask = new RecyclerEntriesLoadTask(
                this, activity, doInsertionAnimation, fromDate, currentFilters, additionalRowLoadCount,
                insertPosition);
        // The old task must be cancelled before loadTask is replaced; the other order would cancel
        // the new task before it runs.
        cancelLoad();
        loadTask = entriesLoadTask;
        loadTask.execute();
    }

    public final void cancelLoad() {
        if (this.loadTask != null && !this.loadTask.isCancelled()) {
            this.loadTask.cancel(true);
        }
    }

    public void setShouldShowContexts(boolean shouldShowContexts) {
        EntriesAdapter entriesAdapter = adapter;
        // Redraws only when the flag actually changes.
        if (entriesAdapter.showContexts != shouldShowContexts) {
            entriesAdapter.showContexts = shouldShowContexts;
            entriesAdapter.d.a();
        }
    }

    @Override
    public EntriesAdapter getAdapter() {
        return adapter;
    }

}
