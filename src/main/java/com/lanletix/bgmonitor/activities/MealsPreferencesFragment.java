/*
 * Backs the meal settings screen. When a meal start or end time changes, the filtered entries and
 * statistics are marked through DataEvents. Every change is then passed to the base class.
 */
package com.lanletix.bgmonitor.activities;

import android.content.SharedPreferences;

import com.lanletix.bgmonitor.DataEvents;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.preferences.AppPreferences;

public final class MealsPreferencesFragment extends BasePreferenceFragment
{
    @Override
    public final int getTitleResId() { return R.string.prefs_meals_title; }

    @Override
    public final int getPreferencesXmlResId() { return R.xml.preferences_meals; }

    @Override
    public final String[] getPreferenceKeys() { return AppPreferences.mealKeys; }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Meal times decide which entries belong to each meal, so only these six keys mark
        // filtered data; other keys skip straight to the base call.
        if (key.equals(AppPreferences.breakfastStartKey) || key.equals(AppPreferences.breakfastEndKey)
                || key.equals(AppPreferences.lunchStartKey) || key.equals(AppPreferences.lunchEndKey)
                || key.equals(AppPreferences.dinnerStartKey) || key.equals(AppPreferences.dinnerEndKey))
        {
            DataEvents.markFilteredEntries();
            DataEvents.markFilteredStats();
        }

        // The base handling runs for every key, after any marking.
        super.onSharedPreferenceChanged(sharedPreferences, key);
    }
}
