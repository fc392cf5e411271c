package com.lanletix.bgmonitor.activities;

import android.support.v4.widget.w;

/**
 * Drawer listener whose a() override restarts the app through the activity.
 */
final class MainDrawerListener extends w {
    final BaseDrawerActivity activity;

    MainDrawerListener(BaseDrawerActivity activity2) {
        super();
        activity = activity2;
    }

    @Override
    public final void a() {
        activity.restartApp();
    }
}
