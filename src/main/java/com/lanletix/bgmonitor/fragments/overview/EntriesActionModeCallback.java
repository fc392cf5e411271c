/*
 * Drives the contextual action mode for entries selected in the list, with delete and share
 * actions. The overview FAB sheet and FAB are hidden while the mode is open and the FAB is
 * refreshed when it closes. Selected IDs from SelectionHelper are read as adapter positions and
 * turned into Entry objects. Those entries are then handed to the fragment's deletion flow or to a
 * share intent.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.OverviewActivity;
import com.lanletix.bgmonitor.adapters.EntriesAdapter;
import com.lanletix.bgmonitor.adapters.SelectionHelper;
import com.lanletix.bgmonitor.models.Displayable;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.EventAttribute;
import com.lanletix.bgmonitor.util.IntentHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class EntriesActionModeCallback extends SelectionHelper {
    final EntriesFragment fragment;

    public EntriesActionModeCallback(EntriesFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public final int getMenuResource() {
        return R.menu.menu_cab_entries;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        ((OverviewActivity) this.activity).mFabSheet.hideSheetThenFab();
        return super.onCreateActionMode(mode, menu);
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        ((OverviewActivity) this.activity).refreshFab();
        super.onDestroyActionMode(mode);
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_cab_entries_delete:
                // Each selected ID is a Long converted to an int position for getItem, so the IDs
                // must match current positions; EntriesFragment.reloadEntries finishes the mode
                // before the list changes.
                EntriesAdapter adapter = this.fragment.recyclerView.getAdapter();
                Set<Entry> entries = new HashSet<>(selectedIds.size());
                Iterator i = selectedIds.iterator();

                while (i.hasNext()) {
                    Long l = (Long) i.next();
                    entries.add((Entry) adapter.getItem(l.intValue()));
                }

                // Deletion goes through the fragment so the undo snackbar appears; the database is
                // not touched here.
                this.fragment.deleteEntries(entries);
                break;
            case R.id.menu_cab_entries_share:
                // Share the selected entries
                AnalyticsHelper.trackEvent(AnalyticsEvent.Share, "Share", "Press",
                        "Share entries",
                        new EventAttribute("Number of entries", selectedIds.size()));
                EntriesAdapter shareAdapter = fragment.recyclerView.getAdapter();

                List<Displayable> sharedEntries = new ArrayList<>();
                // Uses the same position lookup as delete, collecting the entries in the set's
                // iteration order.
                for (Long l : (Set<Long>) selectedIds) {
                    sharedEntries.add((Entry) shareAdapter.getItem(l.intValue()));
                }
                IntentHelper.shareEntries(this.fragment.getContext(), sharedEntries);
                break;
            // Unknown items are reported as unhandled without reaching the superclass.
            default:
                return false;
        }
        // Both handled items then go through SelectionHelper's own handling.
        return super.onActionItemClicked(mode, item);
    }
}
