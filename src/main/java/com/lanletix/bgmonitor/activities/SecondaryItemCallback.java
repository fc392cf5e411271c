/*
 * Receives the Pro check for one secondary drawer item and hands the result to
 * SecondaryItemRunnable on the UI thread.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.util.ProStatusCallback;

final class SecondaryItemCallback extends ProStatusCallback {
    final BaseDrawerActivity activity;
    final DrawerAdapter adapter;
    final SecondaryDrawerItem item;

    SecondaryItemCallback(BaseDrawerActivity activity2, DrawerAdapter adapter2, SecondaryDrawerItem item2) {
        super();
        activity = activity2;
        adapter = adapter2;
        item = item2;
    }

    /**
     * The adapter change is posted through runOnUiThread because it alters the list the views
     * show.
     */
    @Override
    protected final void onCheckComplete(boolean hasPro) {
        // If the user has Pro then we remove the menu item
        activity.runOnUiThread(new SecondaryItemRunnable(this, hasPro));
    }
}
