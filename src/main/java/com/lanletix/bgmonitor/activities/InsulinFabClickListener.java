package com.lanletix.bgmonitor.activities;

import android.view.View;

final class InsulinFabClickListener implements View.OnClickListener {
    final InsulinActivity activity;

    InsulinFabClickListener(InsulinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The FAB only reloads the insulin type list.
        this.activity.reloadTypes();
    }
}
