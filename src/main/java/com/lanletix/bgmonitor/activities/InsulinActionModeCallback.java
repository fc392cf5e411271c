/*
 * Contextual action bar callback for the insulin list. It supplies the menu; on delete it copies
 * the helper's selected IDs into the activity's selectedTypes, shows the confirmation dialog and
 * then passes the item on to SelectionHelper.
 */
package com.lanletix.bgmonitor.activities;

import android.app.Activity;
import android.view.ActionMode;
import android.view.MenuItem;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.SelectionHelper;

import java.util.HashSet;

/**
 * Handles list selection and the contextual action bar.
 */
final class InsulinActionModeCallback extends SelectionHelper {
    final InsulinActivity activity;

    /**
     * The first argument is the insulin screen whose fields are written; the second goes to
     * SelectionHelper.
     */
    public InsulinActionModeCallback(InsulinActivity activity, Activity activity2) {
        super(activity2);
        this.activity = activity;
    }

    @Override
    public final int getMenuResource() {
        return R.menu.menu_cab_insulin;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_cab_insulin_delete:
                // Keep the selected insulin types and ask for confirmation
                this.activity.selectedTypes = new HashSet<>(super.selectedIds);
                this.activity.deleteConfirmDialog.showTitledMessage(
                        this.activity.getString(R.string.insulin_dialog_delete_message),
                        this.activity.getString(R.string.insulin_dialog_delete_title));

                handled = super.onActionItemClicked(mode, item);
                break;

            // Other items report false, which leaves them to the system.
            default:
                handled = false;
                break;
        }

        return handled;
    }
}
