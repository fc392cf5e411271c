/*
 * Lets the user pick a blood glucose unit from a single-choice list and records the choice in the
 * setup activity. The list position itself is the stored value: the row checked at start is the
 * index read from AppPreferences, and the checked index is written back as a string under the
 * units key. The choice is recorded each time the activity pauses. saveSettings records it again
 * and then rewrites each stored glucose target and range as text in that unit.
 */
package com.lanletix.bgmonitor.fragments.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.SetupActivity;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.preferences.AppPreferences;

public final class SetupBgUnitsFragment extends SetupFragment {

    public static SetupBgUnitsFragment newInstance() {
        return new SetupBgUnitsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_bgunits, container, false);

        ListView list = (ListView) view.findViewById(android.R.id.list);
        String[] values = getResources().getStringArray(R.array.setup_bgunits);
        list.setAdapter(new ArrayAdapter<String>(
                getActivity(), R.layout.simple_list_item_single_choice, values));
        // getBgUnits is used directly as a row index, so the order of R.array.setup_bgunits has to
        // match the unit numbers later passed to formatForUnit.
        list.setItemChecked(AppPreferences.getBgUnits(), true);

        return view;
    }

    @Override
    public void onActivityPaused(boolean swittingFragments) {

        // Recording the choice on pause puts the new unit into the setup activity before
        // saveSettings runs, so pages that read it on resume, such as the bolus ratio page, see
        // it.
        saveBgUnits();

        super.onActivityPaused(swittingFragments);
    }

    /**
     * Returns the checked row index, which doubles as the unit number; when no row is checked
     * ListView reports -1, and that is stored as "-1".
     */
    private int saveBgUnits() {

        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        int checkedPosition = listView.getCheckedItemPosition();

        SetupActivity setupActivity = (SetupActivity) getActivity();
        setupActivity.setStringPreference(
                AppPreferences.bgUnitsKey,
                String.valueOf(checkedPosition));

        return checkedPosition;
    }

    @Override
    public void saveSettings() {

        SetupActivity setupActivity = (SetupActivity) getActivity();

        // The unit number returned here drives all the formatting below.
        int bgUnits = saveBgUnits();

        // save blood glucose values which have units
        BloodGlucose breakfast = AppPreferences.getBgTargetBreakfast();
        BloodGlucose lunch = AppPreferences.getBgTargetLunch();
        BloodGlucose dinner = AppPreferences.getBgTargetDinner();
        BloodGlucose bgdefault = AppPreferences.getBgTargetDefault();

        BloodGlucose offset = AppPreferences.getBgTargetOffset();

        // The range bounds have no dedicated getters and are read by key instead.
        BloodGlucose rangeLow = AppPreferences.getBgTargetForKey(AppPreferences.bgRangeLowKey);
        BloodGlucose rangeHigh = AppPreferences.getBgTargetForKey(AppPreferences.bgRangeHighKey);

        setupActivity.setStringPreference(
                AppPreferences.bgTargetBreakfastKey, breakfast.formatForUnit(bgUnits));
        setupActivity.setStringPreference(
                AppPreferences.bgTargetLunchKey, lunch.formatForUnit(bgUnits));
        setupActivity.setStringPreference(
                AppPreferences.bgTargetDinnerKey, dinner.formatForUnit(bgUnits));
        setupActivity.setStringPreference(
                AppPreferences.bgTargetDefaultKey, bgdefault.formatForUnit(bgUnits));

        setupActivity.setStringPreference(
                AppPreferences.bgTargetOffsetKey, offset.formatForUnit(bgUnits));

        setupActivity.setStringPreference(
                AppPreferences.bgRangeLowKey, rangeLow.formatForUnit(bgUnits));
        setupActivity.setStringPreference(
                AppPreferences.bgRangeHighKey, rangeHigh.formatForUnit(bgUnits));
    }
}
