/*
 * Backs the advanced settings screen: it hands its title, XML and key list to
 * BasePreferenceFragment and reacts when the auto-backup switch, the backup interval or the
 * analytics setting changes. Enabling auto-backup first checks for external storage write
 * permission. If the permission is missing, it is requested with RC_WRITE_EXTERNAL_STORAGE and
 * nothing is scheduled in that pass. The static helpers reset the switch or schedule a backup, so
 * they can be called from outside the change listener.
 */
package com.lanletix.bgmonitor.activities;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.TwoStatePreference;
import android.support.v4.app.ActivityCompat;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.AutoBackup;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.PermissionUtils;

public final class AdvancedPreferencesFragment extends BasePreferenceFragment
{
    /**
     * Request code passed to ActivityCompat.requestPermissions; the host activity receives it back
     * with the permission result.
     */
    static final int RC_WRITE_EXTERNAL_STORAGE = 0x01;

    /**
     * Clears both the switch on screen and its stored value. This needs the preferences XML
     * loaded, since findPreference returns null before that and the cast line would throw.
     */
    static void uncheckAutobackup(AdvancedPreferencesFragment fragment)
    {
        //uncheck auto backup
        ((TwoStatePreference) fragment.findPreference(AppPreferences.advancedAutobackupKey)).setChecked(false);
    }

    static void scheduleBackup()
    {
        AutoBackup.scheduleNextBackup();
    }

    @Override
    public final int getTitleResId() { return R.string.prefs_advanced_title; }

    @Override
    public final int getPreferencesXmlResId() { return R.xml.preferences_advanced; }

    @Override
    public final String[] getPreferenceKeys() { return AppPreferences.advancedKeys; }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // A change to the interval also runs this branch, so changing the interval while backup is
        // on goes through the same permission check and reschedules.
        if (key.equals(AppPreferences.advancedAutobackupKey) || key.equals(AppPreferences.advancedAutobackupIntervalKey))
        {
            //schedule backup task, if enabled
            if (AppPreferences.isAdvancedAutobackup())
            {
                // The permission request is asynchronous, so no backup is scheduled in this pass
                // when it is missing.
                if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            RC_WRITE_EXTERNAL_STORAGE);
                }
                else
                {
                    AutoBackup.scheduleNextBackup();
                }
            }
            else
            {
                // Turning backup off clears the stored backup path instead of scheduling anything.
                AutoBackup.clearBackupPath();
            }
        }
        else if (key.equals(AppPreferences.otherAnalyticsKey))
        {
            BgMonitorApp.updateAnalyticsOptOut();
        }

        // The base handling runs after the backup and analytics work above.
        super.onSharedPreferenceChanged(sharedPreferences, key);
    }
}
