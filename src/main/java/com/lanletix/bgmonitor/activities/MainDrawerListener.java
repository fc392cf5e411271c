/*
 * Relays drawer events to BaseDrawerActivity. Only the open event is overridden; the others keep
 * SimpleDrawerListener's empty handling.
 */
package com.lanletix.bgmonitor.activities;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer listener that passes onDrawerOpened on to the activity.
 */
final class MainDrawerListener extends DrawerLayout.SimpleDrawerListener {
    final BaseDrawerActivity activity;

    MainDrawerListener(BaseDrawerActivity activity2) {
        super();
        activity = activity2;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        activity.onDrawerOpened();
    }
}
