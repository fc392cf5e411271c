/*
 * Backs the blood glucose settings screen. When the unit changes, it rewrites every stored target
 * in the new unit. During those writes the preference listener is unregistered, so they do not
 * re-enter this method, and it is registered again afterwards. It keeps the low range value below
 * the high one, and it shows each meal target with its offset range in the summary. Changes that
 * affect how readings are judged mark entries through DataEvents.
 */
package com.lanletix.bgmonitor.activities;

import android.content.SharedPreferences;
import android.preference.EditTextPreference;

import com.lanletix.bgmonitor.DataEvents;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.preferences.AppPreferences;

public final class BloodGlucosePreferencesFragment extends BasePreferenceFragment
{
    @Override
    public final int getTitleResId() { return R.string.prefs_bg_title; }

    @Override
    public final int getPreferencesXmlResId() { return R.xml.preferences_bg; }

    @Override
    public final String[] getPreferenceKeys() { return AppPreferences.bgGeneralKeys; }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        //units
        if (key.equals(AppPreferences.bgUnitsKey))
        {
            //convert
            unregisterPreferenceListener();

            // The listener fires after the new unit is saved, so this is already the target unit.
            // 0 means mg/dL and 1 means mmol/L, as the conversions below show.
            int destUnit = AppPreferences.getBgUnits();
            for (String bgTargetKey : AppPreferences.targetKeys)
            {
                // Read before it is overwritten, so the value is still in the old unit.
                double value = AppPreferences.getBgTargetValueForKey(bgTargetKey);
                // For any other unit code, the value is written back unchanged.
                String newVal = String.valueOf(value);

                //do conversion
                if (destUnit == 0)
                {
                    // Going to mg/dL, the old value is in mmol/L and is converted by mmolToMg.
                    newVal = String.valueOf(BloodGlucose.mmolToMg(value));
                }
                else if (destUnit == 1)
                {
                    // The (int) cast drops the fraction first, so a stored 99.7 is converted as
                    // 99.
                    newVal = String.valueOf(BloodGlucose.mgToMmol((int) value));
                }

                //save new value
                EditTextPreference editor = (EditTextPreference) findPreference(bgTargetKey);
                // findPreference returns null for a key that is not on this screen's XML; that
                // value is then written straight to SharedPreferences.
                if (editor != null)
                {
                    editor.setText(newVal);
                }
                else
                {
                    // apply saves asynchronously; with the listener unregistered, this write does
                    // not come back here.
                    AppPreferences.getSharedPreferences().edit().putString(bgTargetKey, newVal).apply();
                }
            }

            //register listener again and update summary
            registerPreferenceListener();
            // The converted writes bypassed the listener, so all summaries are refreshed by hand.
            updateSummaries();

            //mark entries dirty
            DataEvents.markEntries();
        }
        else if (key.equals(AppPreferences.bgTargetOffsetKey))
        {
            //update preferences summary
            setGlucoseSummary(AppPreferences.bgTargetBreakfastKey, AppPreferences.getBgTargetBreakfast());
            setGlucoseSummary(AppPreferences.bgTargetLunchKey, AppPreferences.getBgTargetLunch());
            setGlucoseSummary(AppPreferences.bgTargetDinnerKey, AppPreferences.getBgTargetDinner());
            setGlucoseSummary(AppPreferences.bgTargetDefaultKey, AppPreferences.getBgTargetDefault());
        }
        else if (key.equals(AppPreferences.bgRangeLowKey) || key.equals(AppPreferences.bgRangeHighKey))
        {
            //ensure low target < high target
            double low = AppPreferences.getBgRangeLow().valueForUnit(AppPreferences.getBgUnits());
            double high = AppPreferences.getBgRangeHigh().valueForUnit(AppPreferences.getBgUnits());
            // The correction step is 30 mg/dL, expressed in the current unit.
            double increase = BloodGlucose.fromMgDl(30).valueForUnit(AppPreferences.getBgUnits());
            // The check is strict, so equal low and high values are left alone.
            if (low > high)
            {
                unregisterPreferenceListener();

                if (key.equals(AppPreferences.bgRangeLowKey))
                {
                    // The edited low value is replaced by high minus the step, but not below 0. So
                    // a low entered above high ends one step under high.
                    high = Math.max(0, high - increase);
                    String highStr = BloodGlucose.fromMmol(high).formatForUnit(AppPreferences.getBgUnits());
                    ((EditTextPreference) findPreference(key)).setText(highStr);
                }
                else if (key.equals(AppPreferences.bgRangeHighKey))
                {
                    // Likewise, an edited high that fell under low is replaced by low plus the
                    // step.
                    low += increase;
                    String lowStr = BloodGlucose.fromMmol(low).formatForUnit(AppPreferences.getBgUnits());
                    ((EditTextPreference) findPreference(key)).setText(lowStr);
                }

                registerPreferenceListener();
            }

            //mark entries dirty
            DataEvents.markEntries();
        }

        // The base handling runs last, after any conversion or range correction.
        super.onSharedPreferenceChanged(sharedPreferences, key);
    }

    @Override
    public final void updateSummary(String key)
    {
        // The base summary is set first, then overridden below for keys that need glucose
        // formatting.
        super.updateSummary(key);

        if (key.equals(AppPreferences.bgTargetOffsetKey))
        {
            //update preferences summary
            String summary = getString(R.string.separator_space, getString(R.string.prefs_bgtarget_offset_summary), AppPreferences.getBgTargetOffset().displayString());
            // The summary is the offset text followed by the offset's displayString.
            findPreference(AppPreferences.bgTargetOffsetKey).setSummary(summary);
        }
        else if (key.equals(AppPreferences.bgTargetBreakfastKey) || key.equals(AppPreferences.bgTargetLunchKey)
                || key.equals(AppPreferences.bgTargetDinnerKey) || key.equals(AppPreferences.bgTargetDefaultKey))
        {
            // Meal targets get the offset-range summary built by setGlucoseSummary.
            setGlucoseSummary(key, AppPreferences.getBgTargetForKey(key));
        }
        else if (key.equals(AppPreferences.bgRangeLowKey) || key.equals(AppPreferences.bgRangeHighKey))
        {
            // Range keys show the plain value, without an offset range.
            findPreference(key).setSummary(AppPreferences.getBgTargetForKey(key).displayString());
        }
    }

    /**
     * With a target of 6 and an offset of 1, the summary is the target followed by 5 to 7 in
     * parentheses. The default key also gets the default label inside the parentheses.
     */
    private void setGlucoseSummary(String key, BloodGlucose bgTarget)
    {
        //check offset
        BloodGlucose offset = AppPreferences.getBgTargetOffset();
        // An offset of exactly 0 gives the plain value, with the default label in parentheses
        // where it applies.
        if (offset.valueForUnit(AppPreferences.getBgUnits()) != 0.0)
        {
            BloodGlucose lowerTarget = BloodGlucose.fromMmol(bgTarget.valueForUnit(AppPreferences.getBgUnits()) - offset.valueForUnit(AppPreferences.getBgUnits()));
            BloodGlucose upperTarget = BloodGlucose.fromMmol(bgTarget.valueForUnit(AppPreferences.getBgUnits()) + offset.valueForUnit(AppPreferences.getBgUnits()));
            String offsetRange = bgTarget.displayString() + " (" + lowerTarget.formatForUnit(AppPreferences.getBgUnits()) + " - " + upperTarget.displayString();

            //indicate if default
            if (key.equals(AppPreferences.bgTargetDefaultKey))
            {
                // The default label is appended before the closing parenthesis, so it shares the
                // brackets with the range.
                offsetRange += ", " + getString(R.string.prefs_default_summary);
            }
            offsetRange += ")";
            findPreference(key).setSummary(offsetRange);
        }
        else
        {
            String targetValue = bgTarget.displayString();

            //indicate if default
            if (key.equals(AppPreferences.bgTargetDefaultKey))
            {
                targetValue += " (" + getString(R.string.prefs_default_summary) + ")";
            }

            findPreference(key).setSummary(targetValue);
        }
    }
}
