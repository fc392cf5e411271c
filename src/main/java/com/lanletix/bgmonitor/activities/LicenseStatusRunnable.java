/*
 * Runnable that applies a license result to the callback's preference: enabled when licensed,
 * disabled with the pro-only summary otherwise.
 */
package com.lanletix.bgmonitor.activities;

import android.preference.Preference;

import com.lanletix.bgmonitor.R;

final class LicenseStatusRunnable implements Runnable {
    final LicenseStatusCallback parent;
    final boolean enabled;

    LicenseStatusRunnable(LicenseStatusCallback parent, boolean enabled) {
        this.parent = parent;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        Preference preference = parent.preference;

        preference.setEnabled(enabled);
        // When enabled, the summary is not reset here, so any earlier pro-only text stays until
        // something else updates the summary.
        if (!enabled) {
            preference.setSummary(parent.fragment.getString(R.string.prefs_pro_only));
        }
    }
}
