/*
 * Pro status callback for the overview screen whose completion handler is empty, so a status check
 * started with it changes nothing on screen.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.util.ProStatusCallback;

/**
 * Ignores the Pro status result.
 */
final class OverviewSilentListener extends ProStatusCallback {
    final OverviewActivity activity;

    OverviewSilentListener(OverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onCheckComplete(boolean entitledToAnyProduct) {
    }
}
