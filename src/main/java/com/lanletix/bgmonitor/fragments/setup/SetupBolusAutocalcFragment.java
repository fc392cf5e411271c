/*
 * Asks whether bolus doses should be calculated automatically and, when the answer is yes, shows
 * editable default ratios for glucose correction and carbohydrates, each with a live example
 * message. onCreateView loads the saved unit and default ratios into two edit texts.
 * TextChangeWatcher instances added in onActivityCreated call back onSearchTextChanged, which
 * rebuilds the matching message. On resume the glucose ratio is converted if the units page
 * recorded a different unit, and saveSettings writes the yes/no answer plus any ratio that differs
 * from the value loaded at creation. The ratio footer is hidden on creation and on pause, and is
 * shown again when yes is checked, either on resume or by a click.
 */
package com.lanletix.bgmonitor.fragments.setup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.SetupActivity;
import com.lanletix.bgmonitor.listeners.SearchTextListener;
import com.lanletix.bgmonitor.listeners.TextChangeWatcher;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.GlucoseCalculator;
import com.lanletix.bgmonitor.util.NumberUtils;

public final class SetupBolusAutocalcFragment extends SetupFragment
        implements AdapterView.OnItemClickListener, SearchTextListener {

    /**
     * Fixed example levels, 200 and 100 mg/dL, used only to build the glucose ratio message in
     * whichever unit is active.
     */
    private static final BloodGlucose highTarget = BloodGlucose.fromMgDl(200);
    private static final BloodGlucose lowTarget = BloodGlucose.fromMgDl(100);

    /**
     * Unit the glucose ratio edit text is currently shown in; it starts as the saved unit and
     * changes when onActivityResumed converts the text.
     */
    private int bgUnits;
    /**
     * Default ratios as loaded at creation, kept so saveSettings writes only values the user
     * changed.
     */
    private double bgBolus, carbRatio;

    private View ratiosView;
    private EditText bgBolusEdit, carbsBolusEdit;

    public static SetupBolusAutocalcFragment newInstance() {
        return new SetupBolusAutocalcFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setup_bolus_autocalc, container, false);

        // init list with message in header
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        // add message header view once
        if (listView != null && listView.getHeaderViewsCount() == 0) {
            LayoutInflater temp = getLayoutInflater(null);
            View headerView = temp.inflate(R.layout.view_setup_bolus_autocalc_title, null);
            listView.addHeaderView(headerView, null, false /* isSelectable*/);
        }
        // add ratio text views in footer
        if (listView != null && listView.getFooterViewsCount() == 0) {
            LayoutInflater temp = getLayoutInflater(null);
            ratiosView = temp.inflate(R.layout.view_setup_bolus_ratios, null);
            listView.addFooterView(ratiosView, null, false /* isSelectable*/);
        }
        // Because the header occupies position 0, yes sits at position 1 and no at position 2.
        String[] values = new String[] {getString(R.string.menu_yes), getString(R.string.menu_no)};
        listView.setAdapter(new ArrayAdapter<String>(
                getActivity(), R.layout.simple_list_item_single_choice, values));
        listView.setOnItemClickListener(this);

        boolean isAutoCalc = AppPreferences.getBolusAutoCalc();
        // A true preference checks yes (position 1) and false checks no (position 2).
        listView.setItemChecked(isAutoCalc ? 1 : 2, true);

        // always hide ratios on creation
        hideRatios();

        // Both edit texts live in the footer, so these lookups depend on ratiosView having been
        // inflated above.
        this.bgBolusEdit =
                (EditText) ratiosView.findViewById(R.id.setup_bgbolus_edittext);
        this.carbsBolusEdit =
                (EditText) ratiosView.findViewById(R.id.setup_carbsbolus_edittext);

        this.bgUnits = AppPreferences.getBgUnits();
        this.bgBolus = AppPreferences.getGratioDefault();
        this.carbRatio = AppPreferences.getCratioDefault();

        bgBolusEdit.setText(BloodGlucose.formatValue(bgBolus, bgUnits));
        carbsBolusEdit.setText(NumberUtils.formatDecimal(carbRatio));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so the watchers are attached after the
        // initial setText calls, and filling the fields does not fire them.
        bgBolusEdit.addTextChangedListener(new TextChangeWatcher(this, bgBolusEdit));
        carbsBolusEdit.addTextChangedListener(new TextChangeWatcher(this, carbsBolusEdit));
    }

    @Override
    public void onActivityResumed(boolean swittingFragments) {

        SetupActivity setupActivity = (SetupActivity) getActivity();

        // check and convert bolus
        String bgUnitsStr =
                (String) setupActivity.stringValues.get(AppPreferences.bgUnitsKey);
        // A null entry becomes an empty string, so the isEmpty check below skips conversion when
        // the units page has recorded nothing.
        bgUnitsStr = (bgUnitsStr != null) ? bgUnitsStr : "";

        if (!TextUtils.isEmpty(bgUnitsStr)) {

            int bgUnitsNow = NumberUtils.parseIntOrZero(bgUnitsStr);
            // Conversion runs only on a changed unit. The current text is read as a value in the
            // old unit and reformatted in the new one, and unparsable text counts as 0. Switching
            // units twice therefore converts from the last unit shown, not from the saved
            // preference.
            if (bgUnits != bgUnitsNow) {

                String bgBolusStr = bgBolusEdit.getText().toString();
                double bolus = NumberUtils.parseDoubleOrZero(bgBolusStr);

                BloodGlucose bg = BloodGlucose.fromValue(bolus, bgUnits);
                bgBolusStr = bg.formatForUnit(bgUnitsNow);
                bgBolusEdit.setText(bgBolusStr);

                bgUnits = bgUnitsNow;
            }
        }

        // The messages are rebuilt after any conversion so they reflect the current unit and text.
        updateBgBolusMessage();
        updateCarbsBolusMessage();

        // finally, show ratios or scroll to top based on checked item
        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        // Position 1 is the yes row. If it is checked, the footer that the pause hid is made
        // visible again; otherwise the list scrolls back to its header.
        boolean isAutoCalc = listView.getCheckedItemPosition() == 1;

        if (isAutoCalc && ratiosView != null) {
            ratiosView.setVisibility(View.VISIBLE);
        } else {
            listView.smoothScrollToPosition(0);
        }

        super.onActivityResumed(swittingFragments);
    }

    @Override
    public void onActivityPaused(boolean swittingFragments) {

        // After this the footer reappears only through onActivityResumed or a click on yes.
        hideRatios();
        super.onActivityPaused(swittingFragments);
    }

    /**
     * Builds the example text from the entered ratio. The two fixed levels are expressed in the
     * current unit and passed with 0.0 and the ratio to calculateDose. The result fills the five
     * slots of setup_bgbolus_message, together with the unit name taken from R.array.bgunits by
     * unit index.
     */
    private void updateBgBolusMessage() {

        String[] bgUnitStrings = getResources().getStringArray(R.array.bgunits);

        // Text that fails to parse counts as 0.
        double bolus = NumberUtils.parseDoubleOrZero(bgBolusEdit.getText().toString());
        double highFormatted = highTarget.valueForUnit(bgUnits);
        double lowFormatted = lowTarget.valueForUnit(bgUnits);

        double correction =
                GlucoseCalculator.calculateDose(highFormatted, lowFormatted, 0.0d, bolus);

        String bgBolusDecimal = NumberUtils.formatDecimal(bolus);
        String bgConversionString =
                String.format(getString(R.string.setup_bgbolus_message),
                                    /* 0 */ bgBolusDecimal,
                                    /* 1 */ bgUnitStrings[bgUnits],
                                    /* 2 */ String.valueOf(correction),
                                    /* 3 */ BloodGlucose.formatValue(highFormatted, bgUnits),
                                    /* 4 */ BloodGlucose.formatValue(lowFormatted, bgUnits));

        TextView bgBolusMessage = (TextView) ratiosView.findViewById(R.id.setup_bgbolus_message);
        bgBolusMessage.setText(bgConversionString);
    }

    private void updateCarbsBolusMessage() {

        double carbs = NumberUtils.parseDoubleOrZero(carbsBolusEdit.getText().toString());
        // The literal 70 is passed to calculateCarbsDose and also printed in slot 2, so the
        // message names the same amount the dose was computed for.
        double ratio = GlucoseCalculator.calculateCarbsDose(70.0d, carbs);

        String carbsBolusDecimal = NumberUtils.formatDecimal(carbs);
        String carbsConversionString =
                String.format(getString(R.string.setup_carbsbolus_message),
                                    /* 0 */ carbsBolusDecimal,
                                    /* 1 */ String.valueOf(ratio),
                                    /* 2 */ String.valueOf(70));

        TextView carbsBolusMessage = (TextView) ratiosView.findViewById(R.id.setup_carbsbolus_message);
        carbsBolusMessage.setText(carbsConversionString);
    }

    @Override
    public void saveSettings() {

        SetupActivity setupActivity = (SetupActivity) getActivity();

        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        // Only position 1 counts as yes; no, or no selection at all, stores false.
        boolean isAutoCalc = listView.getCheckedItemPosition() == 1;
        setupActivity.booleanValues.put(AppPreferences.bolusAutoCalcKey, isAutoCalc);

        // rewrite all preferences if value changes
        {
            String bgBolusStr = bgBolusEdit.getText().toString();
            // The text is compared with the value loaded at creation. If it still parses to that
            // number, nothing is written; otherwise the raw text is copied to the breakfast,
            // lunch, dinner and default keys. For example, a loaded ratio of 50 with the text
            // changed to "40" writes "40" to all four. A unit conversion on resume also changes
            // the text, and so also leads to a write.
            if (NumberUtils.parseDoubleOrZero(bgBolusStr) != this.bgBolus) {

                setupActivity.setStringPreference(AppPreferences.gratioBreakfastKey, bgBolusStr);
                setupActivity.setStringPreference(AppPreferences.gratioLunchKey, bgBolusStr);
                setupActivity.setStringPreference(AppPreferences.gratioDinnerKey, bgBolusStr);
                setupActivity.setStringPreference(AppPreferences.gratioDefaultKey, bgBolusStr);
            }

            String carbsBolusStr = carbsBolusEdit.getText().toString();
            // Carb ratios follow the same rule and are written to their four keys only when the
            // parsed text differs from carbRatio.
            if (NumberUtils.parseDoubleOrZero(carbsBolusStr) != this.carbRatio) {

                setupActivity.setStringPreference(AppPreferences.cratioBreakfastKey, carbsBolusStr);
                setupActivity.setStringPreference(AppPreferences.cratioLunchKey, carbsBolusStr);
                setupActivity.setStringPreference(AppPreferences.cratioDinnerKey, carbsBolusStr);
                setupActivity.setStringPreference(AppPreferences.cratioDefaultKey, carbsBolusStr);
            }
        }
    }

    private void hideRatios() {

        // The null check covers calls made before the footer exists.
        if (ratiosView != null) {
            ratiosView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchTextChanged(CharSequence text, View v) {

        // Called by the TextChangeWatcher of either edit text; the view id picks which message to
        // rebuild, and other ids are ignored.
        switch (v.getId()) {
            case R.id.setup_bgbolus_edittext:
            updateBgBolusMessage();
            break;

            case R.id.setup_carbsbolus_edittext:
            updateCarbsBolusMessage();
            break;

            default: break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        // Position 1 is yes, counting the header row; any other position hides the ratios.
        if (position == 1) {
            if (ratiosView != null) {
                ratiosView.setVisibility(View.VISIBLE);
            }
        } else {
            hideRatios();
        }
    }
}
