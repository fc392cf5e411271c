/*
 * Handles the result of a pro status check for an EntryEditorFragment. Only for a pro user, and
 * only while the fragment has an activity, it posts a ReminderRefreshRunnable to the UI thread,
 * since that work changes views; a non-pro result does nothing.
 */
package com.lanletix.bgmonitor.fragments;

import android.app.Activity;

import com.lanletix.bgmonitor.util.ProStatusCallback;

final class ProCheckCallback extends ProStatusCallback {
    final EntryEditorFragment fragment;

    ProCheckCallback(EntryEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void onCheckComplete(boolean isPro) {
        if (isPro) {
            Activity activity = this.fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new ReminderRefreshRunnable(this));
            }
        }
    }
}
