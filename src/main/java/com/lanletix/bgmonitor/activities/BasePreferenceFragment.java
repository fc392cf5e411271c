/*
 * Base screen for preference fragments: it loads preferences from a subclass-supplied XML resource
 * and fills in the summary of each listed key from its stored string value, choosing the display
 * text by preference type. Summaries stay current because the fragment listens to shared
 * preference changes between onStart and onStop. On every resume, each reminder toggle present on
 * the screen is passed to ProUpgradeManager.checkProStatus. That call gets a runnable that
 * disables the toggle and a callback that enables or disables it on the UI thread.
 */
package com.lanletix.bgmonitor.activities;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.text.TextUtils;

import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.preferences.TimePreference;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.ProUpgradeManager;

/**
 * Base preference fragment
 */
public abstract class BasePreferenceFragment extends PreferenceFragment implements
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Title shown by the host activity when this fragment is on top of the back stack.
     */
    public abstract int getTitleResId();

    public abstract int getPreferencesXmlResId();

    /**
     * Keys whose summaries are refreshed by updateSummaries; returning null skips that refresh.
     */
    public abstract String[] getPreferenceKeys();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getPreferencesXmlResId());
        // Runs after the XML is inflated, because findPreference only returns preferences once
        // they exist.
        updateSummaries();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits summary updates to the period when
        // the fragment is started.
        registerPreferenceListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        for (String key : AppPreferences.reminderToggleKeys) {
            final Preference preference = findPreference(key);
            if (preference == null) {
                continue;
            }
            // Each toggle gets its own runnable and callback pair, so the result for one key only
            // changes that key's preference.
            ProUpgradeManager.checkProStatus(
                new DisablePreferenceRunnable(this, preference),
                new LicenseStatusCallback(this, preference));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterPreferenceListener();
    }

    //-------------------------------------------------------------------------
    //region  Preference summary handling
    //-------------------------------------------------------------------------

    /**
     * Updates the summary for all listed preference keys
     */
    public final void updateSummaries() {
        String[] keys = this.getPreferenceKeys();
        if (keys == null) {
            return;
        }

        for (String key : keys) {
            updateSummary(key);
        }
    }

    /**
     * Updates the summary of the given preference key.
     *
     * @param key Key
     */
    protected void updateSummary(final String key) {

        // Keys that are not on this screen, including changes broadcast for other screens, are
        // ignored.
        final Preference preference = findPreference(key);
        if (preference == null) {
            return;
        }

        String value;
        try {
            // The default is "" when the key is unset; a value stored as another type, such as a
            // boolean, throws ClassCastException and leaves the summary alone.
            value = AppPreferences.getSharedPreferences().getString(key, "");
        } catch (ClassCastException e) {
            // Do nothing if class mismatch
            return;
        }

        // Handle list types separately
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue gives -1 for a value not in the entry values. For example, "30"
            // with values ["15","30"] gives index 1 and summary entries[1], while "45" clears the
            // summary.
            int index = listPreference.findIndexOfValue(value);
            CharSequence summary = index >= 0 ?
                                   listPreference.getEntries()[index] :
                                   null;
            preference.setSummary(summary);
        }
        // Handle time types
        else if (preference instanceof TimePreference) {
            // The stored time string is parsed and then formatted again, so the summary shows the
            // display format and not the raw stored text.
            String time = DateTimeUtils.formatTime(DateTimeUtils.parseTime(value));
            preference.setSummary(time);
        }
        // Handle ringtone types
        else if (preference instanceof RingtonePreference) {
            if (TextUtils.isEmpty(value)) {
                preference.setSummary(null);
            } else {
                // The URI is resolved to a Ringtone only to read its title. An unresolvable URI
                // yields null and a cleared summary.
                Ringtone ringtone = RingtoneManager.getRingtone(
                    preference.getContext(),
                    Uri.parse(value));
                String summary = ringtone == null ?
                                 null :
                                 ringtone.getTitle(preference.getContext());
                preference.setSummary(summary);
            }
        }
        // Ignore checkbox and switch types
        else if (preference instanceof CheckBoxPreference ||
            preference instanceof SwitchPreference) {

        } else {
            // All other types show the raw stored string. The checkbox and switch branch above
            // leaves their summaries untouched.
            preference.setSummary(value);
        }
    }

    //
    // On preferences updated
    //

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Called for any key that changes in the shared preferences; updateSummary filters to keys
        // on this screen.
        updateSummary(key);
    }

    //
    // Registration and unregistration
    //

    /**
     * Registers for preference changes.
     */
    protected final void registerPreferenceListener() {
        AppPreferences.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Unregisters for preference changes.
     */
    protected final void unregisterPreferenceListener() {
        AppPreferences.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    //endregion

}
