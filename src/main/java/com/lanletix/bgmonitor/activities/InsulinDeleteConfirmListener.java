/*
 * Snackbar callback that deletes the insulin types in its set when the snackbar closes without its
 * action being pressed. It then recomputes the activity's four meal picker positions and rebuilds
 * the pickers from the adapter's current list.
 */
package com.lanletix.bgmonitor.activities;

import android.support.design.widget.Snackbar;

import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.database.InsulinTypeManager;
import com.lanletix.bgmonitor.models.InsulinType;

import java.util.List;
import java.util.Set;

/**
 * Deletes the given insulin types once dismissed, unless the dismiss event is 1.
 */
final class InsulinDeleteConfirmListener extends Snackbar.Callback {
    final Set insulinTypes;
    final InsulinActivity activity;

    /**
     * The set is held as given, not copied; its elements must be InsulinType, since onDismissed
     * casts them.
     */
    InsulinDeleteConfirmListener(InsulinActivity activity, Set typesToDelete) {
        this.activity = activity;
        this.insulinTypes = typesToDelete;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        // Any other dismiss cause, such as a timeout or a swipe, counts as confirmation of the
        // delete.
        if (event != DISMISS_EVENT_ACTION) {
            for (InsulinType insulinType : ((Set<InsulinType>) insulinTypes)) {
                InsulinTypeManager.deleteInsulinType(insulinType.getDatabaseId());
            }

            // The positions are recomputed first, since the old ones index the list from before
            // the delete.
            List types = this.activity.typesAdapter.getItems();
            // A position of -1 means no insulin type is set for that category.
            this.activity.breakfastPosition = InsulinLoadTask.findInsulinTypePosition(TagCategory.BREAKFAST, types);
            this.activity.lunchPosition = InsulinLoadTask.findInsulinTypePosition(TagCategory.LUNCH, types);
            this.activity.dinnerPosition = InsulinLoadTask.findInsulinTypePosition(TagCategory.DINNER, types);
            this.activity.defaultPosition = InsulinLoadTask.findInsulinTypePosition(TagCategory.DEFAULT, types);
            InsulinActivity.setupPickers(this.activity, types);
        }
    }
}
