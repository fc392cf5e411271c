/*
 * Selects a drawer item later through BaseDrawerActivity's static selectDrawerItem, using the
 * position fixed when the runnable was built.
 */
package com.lanletix.bgmonitor.activities;

final class MainSelectRunnable implements Runnable {
    final BaseDrawerActivity activity;
    final int position;

    MainSelectRunnable(BaseDrawerActivity activity2, int itemPosition) {
        activity = activity2;
        position = itemPosition;
    }

    public final void run() {
        BaseDrawerActivity.selectDrawerItem(activity, position);
    }
}
