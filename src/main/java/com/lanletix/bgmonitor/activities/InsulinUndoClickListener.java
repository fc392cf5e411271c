/*
 * Click handler that hands the tap to the insulin activity's reloadTypes without using the clicked
 * view.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;

final class InsulinUndoClickListener implements View.OnClickListener {
    final InsulinActivity activity;

    InsulinUndoClickListener(InsulinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Undo only reloads the insulin type list.
        this.activity.reloadTypes();
    }
}
