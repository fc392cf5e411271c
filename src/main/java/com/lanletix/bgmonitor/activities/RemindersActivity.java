/*
 * Lists reminders with multi-select share and delete, and puts the deletes shown here behind an
 * undo snackbar. Deleted reminders leave the adapter at once but are held in pendingDeletes. They
 * reach the database only in commitPendingDeletes, which runs when a further delete starts and
 * when the activity finishes. Deletes made in the edit screen come back through onActivityResult
 * and join the same path. Loading runs in a RemindersLoadTask that is cancelled when replaced or
 * when the activity stops.
 */
package com.lanletix.bgmonitor.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.RefreshTracker;
import com.lanletix.bgmonitor.adapters.ItemCallback;
import com.lanletix.bgmonitor.adapters.ReminderAdapter;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.fragments.SafeDialogFragment;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.NumberUtils;
import com.lanletix.bgmonitor.util.SnackbarUtils;
import com.lanletix.bgmonitor.views.BgRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RemindersActivity extends BaseDrawerActivity implements View.OnClickListener, ItemCallback {

    private BgRecyclerView recyclerView;
    /**
     * Reminders hidden from the list but not yet removed from the database; null when nothing
     * awaits commit.
     */
    Set pendingDeletes;
    ReminderAdapter adapter;
    RefreshTracker refreshTracker;
    private RemindersActionModeCallback selectionCallback;
    private AsyncTask task;

    final void shareSelection(Set selectedIds) {
        ArrayList list = new ArrayList<>();
        // Each selected id is narrowed to an int and passed to the adapter's getItem.
        for (Long id : (Set<Long>) selectedIds) {
            list.add(adapter.getItem(id.intValue()));
        }
        IntentHelper.shareEntries(this, list);
    }

    final void deleteSelection(Set selectedIds) {
        Set reminders = new HashSet<>(selectedIds.size());
        for (Long id : (Set<Long>) selectedIds) {
            reminders.add((Reminder) adapter.getItem(id.intValue()));
        }
        showDeleteSnackbar(reminders);
    }

    /**
     * Drops the pending set without touching the database, so those reminders stay stored.
     */
    final void clearPendingDeletes() {
        pendingDeletes = null;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.reminders_title);
        setContentView(R.layout.activity_reminders);
        setupToolbar();

        recyclerView = (BgRecyclerView) findViewById(R.id.recycler_reminders);
        selectionCallback = new RemindersActionModeCallback(this, this);
        adapter = new ReminderAdapter(this, selectionCallback);
        recyclerView.applyAdapter(adapter);
        findViewById(R.id.reminders_fab).setOnClickListener(this);

        refreshTracker = new RefreshTracker();
    }

    @Override protected final void onDrawerOpened() {
        super.onDrawerOpened();

        selectionCallback.finishMode();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // Request code 0 comes from onItemClicked; -1 means the editor returned no deleted
                // id.
                if (resultCode == RESULT_OK && data != null && adapter != null) {
                    long reminderId = data.getLongExtra("editreminder_deleted_reminder_id", -1L);
                    if (reminderId != -1L) {
                        Reminder reminder = (Reminder) adapter.findById(reminderId);
                        // A reminder no longer held by the adapter is ignored.
                        if (reminder != null) {
                            Set<Reminder> reminders = new HashSet<>(1);
                            reminders.add(reminder);
                            showDeleteSnackbar(reminders);
                        }
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected final boolean isDrawerEnabled() {
        return false;
    }

    @Override protected void onResume() {
        super.onResume();

        // A stale tracker forces a full reload; otherwise rows are only rebound to show changes to
        // items already loaded.
        if (refreshTracker.isRemindersStale()) {
            loadReminders();

        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override public void onStop() {
        if (task != null) {
            // Cancelling here keeps a load from completing after the activity is hidden.
            task.cancel(true);
        }

        super.onStop();
    }

    @Override public void finish() {
        // Pending deletes are written before the activity closes, since the snackbar that offers
        // undo goes with it.
        commitPendingDeletes();
        super.finish();
    }

    final void loadReminders() {
        // Selection mode ends first, as the selected positions may not match the reloaded list.
        selectionCallback.finishMode();

        if (task != null) {
            task.cancel(true);
        }
        task = new RemindersLoadTask(this, this).execute();
    }

    private void showDeleteSnackbar(Set pendings) {
        // An earlier set still waiting on its snackbar is written first: that snackbar is dismissed
        // as consecutive and no longer offers undo.
        commitPendingDeletes();
        pendingDeletes = pendings;
        adapter.removeItems(pendingDeletes);
        // Counted after removal, so deleting the last reminders shows the empty view.
        updateEmptyState(adapter.getDataCount());

        int numberDeletes = pendingDeletes.size();
        // The plural form and the inserted number both use the count; with 3 reminders the
        // quantity-3 plural is formatted with 3.
        String titles = NumberUtils.getPluralString(R.plurals.deletion, numberDeletes, new Object[]{numberDeletes});
        SnackbarUtils.makeSnackbar(this, findViewById(R.id.reminders_coordinator), titles,
            R.string.menu_undo, new RemindersUndoClickListener(this))
            .addCallback(new RemindersSnackbarCallback(this))
            .show();
    }

    final void commitPendingDeletes() {
        if (pendingDeletes != null) {
            for (Object reminder : pendingDeletes) {
                ReminderManager.removeReminder(((Reminder) reminder).getDatabaseId());
            }
            pendingDeletes = null;
        }
    }

    @Override public final boolean acceptFragment(SafeDialogFragment dialogFragment) {
        return false;
    }

    @Override public final void onItemClicked(Object reminder) {
        Intent intent = IntentHelper.createEditReminderIntent(this, (Reminder) reminder);
        // Tells the editor to hand a delete back through onActivityResult instead of deleting the
        // reminder itself.
        intent.putExtra("editreminder_parent_handles_delete", true);
        startActivityForResult(intent, 0);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reminders_fab:
                IntentHelper.openReminderEditor(this);
                break;
        }
    }

    final void updateEmptyState(int reminderCount) {
        // Zero reminders shows the empty view and hides the list; any other count does the
        // reverse.
        int showRecycler = reminderCount == 0 ? View.GONE : View.VISIBLE;
        int showEmpty = reminderCount == 0 ? View.VISIBLE : View.GONE;

        if (recyclerView != null) {
            recyclerView.setVisibility(showRecycler);
        }
        findViewById(android.R.id.empty).setVisibility(showEmpty);
    }
}
