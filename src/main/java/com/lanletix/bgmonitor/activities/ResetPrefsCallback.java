/*
 * Checkable whose isEnabled carries out a settings reset. It clears all shared preferences
 * synchronously with commit, applies the app defaults again, and reports whether the clear was
 * saved.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.preferences.Checkable;

final class ResetPrefsCallback implements Checkable
{
    final PreferencesActivity activity;

    ResetPrefsCallback(final PreferencesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean isEnabled()
    {
        //reset preferences
        boolean prefsCleared = AppPreferences.getSharedPreferences().edit().clear().commit();
        // The defaults are applied even if the commit failed, so the return value reflects only
        // the clear step.
        BgMonitorApp.setDefaultPreferences(activity);

        return prefsCleared;
    }
}
