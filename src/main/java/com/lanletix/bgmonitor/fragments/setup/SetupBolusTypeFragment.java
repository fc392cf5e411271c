/*
 * Offers a choice between two bolus kinds and stores it as the bolus rounding preference. The
 * checked row is derived from the current rounding value, and saveSettings maps the checked row
 * back to one of two rounding strings held in resources.
 */
package com.lanletix.bgmonitor.fragments.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.SetupActivity;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.NumberUtils;

public final class SetupBolusTypeFragment extends SetupFragment {

    /**
     * Loaded once when the class initializes, through the application context rather than the
     * fragment, so that context has to be available by then.
     */
    private static final String[] bolusTypes =
            BgMonitorApp.getAppContext().getResources().getStringArray(R.array.setup_bolustypes);

    public static SetupBolusTypeFragment newInstance() {
        return new SetupBolusTypeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_bolus_type, container, false);

        ListView list = (ListView) view.findViewById(android.R.id.list);
        list.setAdapter(new ArrayAdapter<String>(
                getActivity(), R.layout.simple_list_item_single_choice, bolusTypes));

        double currentRounding = AppPreferences.getBolusRounding();
        String bolusAmountValuePump = getString(R.string.prefsvalue_bolus_rounding_pump);
        double prefsBolusPumpValue = NumberUtils.parseDoubleOrZero(bolusAmountValuePump);
        // Row 0 is checked only when the stored rounding equals the pump rounding value; any other
        // rounding, including one set elsewhere, checks row 1.
        boolean mdiItemChecked = currentRounding != prefsBolusPumpValue;

        list.setItemChecked(mdiItemChecked ? 1 : 0, true);

        return view;
    }

    @Override
    public void saveSettings() {
        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        int checkedPosition = listView.getCheckedItemPosition();

        String bolusAmountValuePump = getString(R.string.prefsvalue_bolus_rounding_pump);
        // Row 1 stores the MDI rounding string; row 0, or no checked row (-1), stores the pump
        // string.
        String bolusAmountValue = checkedPosition == 1
                ? getString(R.string.prefsvalue_bolus_rounding_mdi) : bolusAmountValuePump;

        SetupActivity setupActivity = (SetupActivity) getActivity();
        setupActivity.setStringPreference(AppPreferences.bolusRoundingKey, bolusAmountValue);
    }
}
