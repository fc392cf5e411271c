/*
 * Sets up the reminders preference screen: its title, XML and keys, plus summaries. The low, high
 * and carbs duration preferences get a summary showing their stored value as formatted hours,
 * which replaces whatever the base summary set.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.NumberUtils;

public final class RemindersPreferencesFragment extends BasePreferenceFragment {
    @Override
    public final int getTitleResId() {
        return R.string.prefs_reminders_title;
    }

    @Override
    public final int getPreferencesXmlResId() {
        return R.xml.preferences_reminders;
    }

    @Override
    public final String[] getPreferenceKeys() {
        return AppPreferences.reminderKeys;
    }

    @Override
    public final void updateSummary(String preferenceKey) {
        // The base summary runs first so the duration keys can overwrite it below.
        super.updateSummary(preferenceKey);

        if (preferenceKey.equals(AppPreferences.remindersLowBgDurationKey)
                || preferenceKey.equals(AppPreferences.remindersHighBgDurationKey)
                || preferenceKey.equals(AppPreferences.remindersCarbsDurationKey)) {

            // The stored number for this key is formatted as a decimal string and given, with the
            // raw value, to formatHours to build the summary.
            double value = AppPreferences.getReminderDurationForKey(preferenceKey);
            String summaryValue = NumberUtils.formatHours(value, NumberUtils.formatDecimal(value));
            findPreference(preferenceKey).setSummary(summaryValue);
        }
    }
}
