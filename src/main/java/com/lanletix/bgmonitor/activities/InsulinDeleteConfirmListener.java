package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.database.InsulinTypeManager;
import com.lanletix.bgmonitor.models.InsulinType;

import java.util.Set;

/**
 * Deletes the given insulin types once dismissed, unless the dismiss event is 1.
 */
final class InsulinDeleteConfirmListener extends android.support.design.widget.bz {
    final Set insulinTypes;
    final InsulinActivity activity;

    InsulinDeleteConfirmListener(InsulinActivity activity, Set typesToDelete) {
        this.activity = activity;
        this.insulinTypes = typesToDelete;
    }

    @Override
    public final void a(int cause) {
        b(cause);
    }

    @Override
    public final void b(int event) {
        // Event 1 leaves the types in place. Any other code deletes every type in the set, then
        // refreshes the default buttons from the adapter's items.
        if (event != 1) {
            for (InsulinType insulinType : ((Set<InsulinType>) insulinTypes)) {
                InsulinTypeManager.deleteInsulinType(insulinType.getId());
            }

            InsulinActivity.updateDefaultButtons(this.activity, this.activity.typesAdapter.getItems());
        }
    }
}
