/*
 * Runnable that disables a preference and replaces its summary with the pro-only message from the
 * fragment's resources.
 */
package com.lanletix.bgmonitor.activities;

import android.preference.Preference;

import com.lanletix.bgmonitor.R;

final class DisablePreferenceRunnable implements Runnable {
    final BasePreferenceFragment fragment;
    final Preference preference;

    DisablePreferenceRunnable(BasePreferenceFragment fragment, Preference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public final void run() {
        // Both changes are applied together, so a disabled toggle always shows why it is
        // unavailable.
        preference.setEnabled(false);
        preference.setSummary(fragment.getString(R.string.prefs_pro_only));
    }
}
