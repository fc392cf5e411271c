/*
 * Receives the pro license result for one preference and posts the matching enable or disable
 * change to the fragment's activity UI thread.
 */
package com.lanletix.bgmonitor.activities;

import android.app.Activity;
import android.preference.Preference;

import com.lanletix.bgmonitor.util.ProStatusCallback;

final class LicenseStatusCallback extends ProStatusCallback {
    final BasePreferenceFragment fragment;
    final Preference preference;

    LicenseStatusCallback(BasePreferenceFragment fragment, Preference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    protected final void onCheckComplete(final boolean hasLicense) {
        // getActivity is null once the fragment is detached. In that case the result is dropped
        // and the preference is left as it is.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new LicenseStatusRunnable(this, hasLicense));
        }
    }
}
