/*
 * Drives the contextual action bar for selected tags. Its only action is delete, which asks for
 * confirmation before anything is removed.
 */
package com.lanletix.bgmonitor.activities;

import android.app.Activity;
import android.view.ActionMode;
import android.view.MenuItem;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.SelectionHelper;

import java.util.HashSet;

final class TagsActionModeCallback extends SelectionHelper {
    final TagsActivity activity;

    public TagsActionModeCallback(TagsActivity activity2, Activity activity3) {
        super(activity3);
        activity = activity2;
    }

    @Override
    public final int getMenuResource() {
        return R.menu.menu_cab_tags;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        boolean found = false;

        switch (menuItem.getItemId()) {
            case R.id.menu_cab_tags_delete:
                // Show a confirmation dialog before deleting
                activity.selectedIds = new HashSet<>(selectedIds);
                // This only shows the confirmation message and title; no tag is deleted here.
                activity.deleteConfirmDialog.showTitledMessage(activity.getString(R.string.tags_dialog_delete_message),
                                                           activity.getString(R.string.tags_dialog_delete_title));
                found = true;
                break;
        }

        // Only delete reaches the superclass handling; other items return false, so they are not
        // consumed.
        if (found) {
            return super.onActionItemClicked(actionMode, menuItem);
        }

        return false;
    }
}
