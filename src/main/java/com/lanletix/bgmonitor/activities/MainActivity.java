/*
 * Entry editor built on the image editor base, with tags on page 0, the form on page 1 and the
 * image on page 2. The pages are filled from a stored entry when the intent carries an _id, or
 * from a blank entry otherwise. The entry as opened is kept in originalEntry and survives
 * recreation through the saved state bundle. Saving builds an entry from the form and image, skips
 * empty new entries, writes or updates the entry with the selected tags, adjusts reminders and
 * returns a new ID to the caller. Subclasses provide the pager adapter, form fragment class,
 * default entry type and menu.
 */
package com.lanletix.bgmonitor.activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.fragments.EditImageFragment;
import com.lanletix.bgmonitor.fragments.EntryEditorFragment;
import com.lanletix.bgmonitor.fragments.EntryImageFragment;
import com.lanletix.bgmonitor.fragments.EntryTagsFragment;
import com.lanletix.bgmonitor.fragments.SafeDialogFragment;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.NotificationHelper;

import java.util.List;

public abstract class MainActivity extends EditImageBaseActivity {
    /**
     * When true, delete hands the entry ID back to the caller instead of deleting it here.
     */
    private boolean parentHandlesDelete;

    /**
     * Snapshot of the entry as opened; it is passed to updateEntry and isEntryChanged and saved
     * across recreation.
     */
    private Entry originalEntry;

    /**
     * Carried into every entry built from the form; it is restored from saved state or taken from
     * the stored entry.
     */
    protected int entryType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        this.parentHandlesDelete =
            intent.getBooleanExtra("edit_parent_handles_delete", false);

        Entry entry = new Entry();
        this.entryType = getDefaultEntryType();

        // On recreation only originalEntry and entryType are restored; the pager adapter still
        // gets a blank Entry.
        if (savedInstanceState != null) {
            this.originalEntry =
                new Entry(savedInstanceState.<Entry>getParcelable("edit_original_entry"));

            this.entryType = savedInstanceState.getInt("edit_entry_type", getDefaultEntryType());
            BgMonitorApp.setAdjustResize(this);

        } else {

            // -1 means there is no _id extra, so a new entry is edited.
            long entryId = intent.getLongExtra("_id", -1);

            if (entryId != -1) {
                entry = EntryManager.getEntry(entryId);
                entryType = entry.entryType;
                BgMonitorApp.setAdjustResize(this);
            }

            this.originalEntry = new Entry(entry);
        }

        setupTabs(createPagerAdapter(entry), 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("edit_original_entry", this.originalEntry);

        outState.putInt("edit_entry_type", this.entryType);

        super.onSaveInstanceState(outState);
    }

    private Entry buildEntryFromForm() {
        // The database ID comes from the form's built entry, so a null ID marks a new entry in
        // save.
        Entry newEntry = new Entry(getFormFragment().buildEntry());

        newEntry.entryType = this.entryType;

        EditImageFragment imageFragment = getImageFragment();
        if (imageFragment != null) {
            // Image data is taken from the image page when that page exists; otherwise the entry
            // keeps what the form gave it.
            newEntry.setImageData(imageFragment.imageModel.getImageData());
        }

        return newEntry;
    }

    @Override
    protected final void save(boolean sharing) {
        Entry newEntry = buildEntryFromForm();

        boolean creatingEntry = newEntry.getDatabaseId() == null;

        List<Reminder> allReminders =
            getFormFragment().reminders;

        Reminder relativeReminder = getFormFragment().automaticReminder;

        // An entry is dropped only when it is empty, new and has no reminders of either kind; for
        // example, a blank new form with one reminder is still saved.
        if (EntryManager.isEmptyEntry(newEntry) && newEntry.getDatabaseId() == null &&
                allReminders.size() == 0 && relativeReminder == null) {
            // Don't save an empty entry, but return to previous screen
            cancelEdit();

        } else if (!isEntryChanged(newEntry, originalEntry)) {
            // No modifications have been made

        } else {
            // A false result from either path shows the form's invalid entry message and keeps the
            // screen open.
            boolean result;
            if (creatingEntry) {
                // Create entry in database
                result = EntryManager.saveEntry(newEntry, getEntryFragment().getSelectedTagIds());
            } else {
                // Update entry in database
                result = EntryManager.updateEntry(newEntry, originalEntry, getEntryFragment().getSelectedTagIds());
            }

            if (result) {
                // Runs before the loop below adds the form's reminders, so those are added after
                // whatever this removes.
                ReminderManager.removeRemindersAfterEntry(newEntry);

                // Only a new entry with a nonzero glucose value, on API 23 or later where
                // getActiveNotifications exists, clears shown reminders; for example, a new entry
                // with glucose 0 leaves them alone.
                if (creatingEntry && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (newEntry.bloodGlucose.valueForUnit(AppPreferences.getBgUnits()) != 0.0)) {
                    // Dismiss automatic reminders that are currently shown
                    NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                    StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();

                    for (StatusBarNotification statusBarNotification : activeNotifications) {

                        final Bundle notiExtras = statusBarNotification.getNotification().extras;
                        boolean isAutomaticReminder = notiExtras.getBoolean("is_automatic_reminder");
                        // Only notifications flagged as automatic reminders and carrying a
                        // reminder_id are cancelled and removed; all others are ignored.
                        if (isAutomaticReminder && notiExtras.containsKey("reminder_id")) {
                            long id = notiExtras.getLong("reminder_id");
                            NotificationHelper.cancelNotification(this, id);
                            ReminderManager.removeReminder(id);
                        }
                    }
                }

                for (Reminder eachReminder : allReminders) {
                    // Add reminder to scheduler
                    ReminderManager.addReminder(eachReminder);
                }

                // relativeReminder may be null here, because a non-empty entry is saved without an
                // automatic reminder.
                ReminderManager.replaceNearbyReminders(relativeReminder);

                // Return the ID of a newly created entry to the caller
                Intent data = new Intent();
                // Only new entries report their ID, read after saveEntry; updates return RESULT_OK
                // with an empty intent.
                if (creatingEntry) {
                    data.putExtra("edit_created_entry_id", newEntry.getDatabaseId());
                }
                setResult(RESULT_OK, data);

                finish();

            } else {

                EntryEditorFragment fragment = getFormFragment();
                Toast.makeText(fragment.getActivity(), fragment.getInvalidEntryMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true here, so the no-change branch in save is reached only when a subclass overrides
     * this.
     */
    protected boolean isEntryChanged(Entry newEntry, Entry originalEntry) {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        int pageIndex = getCurrentPageIndex();

        // Page 0 gets the tag menu and the subclass menu, page 1 only the subclass menu, and page
        // 2 neither, which leaves the image menu to the base class.
        if (pageIndex == 0) {
            inflater.inflate(R.menu.menu_tags_checkable, menu);
        }

        if (pageIndex == 0 || pageIndex == 1) {
            inflater.inflate(getMenuResource(), menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeWithoutSaving();
                return true;

            case R.id.menu_edit_cancel:
                cancelEdit();
                return true;

            case R.id.menu_edit_delete:
                // The ID comes from a fresh form build; a new, unsaved entry has none, and the
                // screen closes with RESULT_CANCELED.
                Long oldEntryId = buildEntryFromForm().getDatabaseId();
                if (oldEntryId != null) {
                    // When the caller handles deletion, RESULT_OK with edit_deleted_entry_id is
                    // returned and nothing is deleted here.
                    if (parentHandlesDelete) {
                        Intent data = new Intent();
                        data.putExtra("edit_deleted_entry_id", oldEntryId.longValue());
                        setResult(RESULT_OK, data);
                    } else {
                        // Otherwise the entry is deleted now, and the result reflects whether that
                        // succeeded.
                        setResult(EntryManager.deleteEntry(oldEntryId) ? RESULT_OK : RESULT_CANCELED);
                    }
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                return true;

            case R.id.menu_edit_share:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Share, "Share", "Press","Share entry");
                IntentHelper.shareItem(this, buildEntryFromForm());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private EntryTagsFragment getEntryFragment() {
        return (EntryTagsFragment) getPage(0);
    }

    protected final EntryEditorFragment getFormFragment() {
        return (EntryEditorFragment) this.getPage(1);
    }

    @Override
    public final boolean acceptFragment(SafeDialogFragment fragment) {
        // A fragment is accepted only while its own page is current: tags on 0, the subclass form
        // on 1, the image on 2; any other fragment is refused.
        boolean visibleFragment = true;
        int pageIndex = getCurrentPageIndex();

        if (fragment instanceof EntryTagsFragment) {
            visibleFragment = pageIndex == 0;

        } else if (getFragmentClass().isInstance(fragment)) {
            visibleFragment = pageIndex == 1;

        } else if (fragment instanceof EntryImageFragment) {
            visibleFragment = pageIndex == 2;

        } else {
            visibleFragment = false;
        }

        return visibleFragment;
    }

    @Override
    protected final int getImagePageIndex() {
        // Fixed at 2, matching the image page checked in acceptFragment.
        return 2;
    }

    protected abstract android.support.v4.app.FragmentPagerAdapter createPagerAdapter(Entry entry);

    protected abstract Class getFragmentClass();

    protected abstract int getDefaultEntryType();

    protected abstract int getMenuResource();

}
