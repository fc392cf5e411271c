/*
 * Drives the contextual action bar for selected reminders. Its menu offers delete and share, and
 * each passes the selection helper's selected ids to RemindersActivity.
 */
package com.lanletix.bgmonitor.activities;

import android.app.Activity;
import android.view.ActionMode;
import android.view.MenuItem;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.SelectionHelper;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.EventAttribute;

final class RemindersActionModeCallback extends SelectionHelper {
    final RemindersActivity activity;

    public RemindersActionModeCallback(RemindersActivity activity2,  Activity activity3) {
        super(activity3);
        activity = activity2;
    }

    @Override
    public final int getMenuResource() {
        return R.menu.menu_cab_reminders;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Records whether the item was one of this menu's actions, which decides whether the
        // superclass handling runs.
        boolean found = false;

        switch (menuItem.getItemId()) {
            case R.id.menu_cab_reminders_delete:
                // Deletes straight away with no confirmation, passing the helper's selectedIds set
                // itself rather than a copy.
                activity.deleteSelection(selectedIds);
                found = true;
                break;
            case R.id.menu_cab_reminders_share:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Share,"Share", "Press",
                        "Share reminders", new EventAttribute("Number of reminders", selectedIds.size()));
                activity.shareSelection(selectedIds);
                found = true;
                break;
        }

        // Only the two handled items reach the superclass handling. Any other item returns false,
        // so the action mode treats it as not consumed.
        if (found) {
            return super.onActionItemClicked(actionMode, menuItem);
        }

        return false;
    }
}
