/*
 * Backs the bolus settings screen. It only customizes the summaries. The rounding step is shown
 * with an insulin-unit suffix, gratio values with the current glucose unit label, and cratio
 * values with a carbs suffix. The default gratio and cratio keys are also labeled as defaults.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.NumberUtils;

public final class BolusPreferencesFragment extends BasePreferenceFragment
{
    @Override
    public final int getTitleResId() { return R.string.prefs_bolus_title; }

    @Override
    public final int getPreferencesXmlResId() { return R.xml.preferences_bolus; }

    @Override
    public final String[] getPreferenceKeys() { return AppPreferences.bolusKeys; }

    @Override
    public final void updateSummary(String key)
    {
        super.updateSummary(key);

        // The rounding value is turned into a string with String.valueOf and placed in the
        // insulin-units suffix string.
        if (key.equals(AppPreferences.bolusRoundingKey))
        {
            String summary = getString(R.string.separator_space, getString(R.string.prefs_bolus_rounding_summary), getString(R.string.separator_suffix_insulin_units, String.valueOf(AppPreferences.getBolusRounding())));
            findPreference(key).setSummary(summary);
        }
        else if (key.equals(AppPreferences.gratioBreakfastKey) || key.equals(AppPreferences.gratioLunchKey)
                || key.equals(AppPreferences.gratioDinnerKey) || key.equals(AppPreferences.gratioDefaultKey))
        {
            // gratio values are read through getBgTargetValueForKey. The suffix is separator_space
            // with an empty first part, which puts a separator before the unit label.
            setBolusSummary(key, AppPreferences.getBgTargetValueForKey(key), getString(R.string.separator_space, "", AppPreferences.getBgUnitLabel()));
        }
        else if (key.equals(AppPreferences.cratioBreakfastKey) || key.equals(AppPreferences.cratioLunchKey)
                || key.equals(AppPreferences.cratioDinnerKey) || key.equals(AppPreferences.cratioDefaultKey))
        {
            // cratio values use the carbs suffix string with an empty number part.
            setBolusSummary(key, AppPreferences.getCarbRatioForKey(key), getString(R.string.separator_suffix_gcarbs, ""));
        }
    }

    private void setBolusSummary(String key, double number, String suffix)
    {
        // formatDecimal formats the number, separator_prefix_bolus_ratio wraps it, the unit suffix
        // follows, and the default label goes last.
        String valueStr = getString(R.string.separator_prefix_bolus_ratio, NumberUtils.formatDecimal(number));
        valueStr += suffix;

        // Only the two default keys get the default label.
        if (key.equals(AppPreferences.gratioDefaultKey) || key.equals(AppPreferences.cratioDefaultKey))
        {
            valueStr += " (" + getString(R.string.prefs_default_summary) + ")";
        }

        findPreference(key).setSummary(valueStr);
    }
}
