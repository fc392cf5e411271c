/*
 * Keeps four edit fields and the Entry in step. Every watched edit copies all fields into the
 * entry. When auto-calculation is on, an edit to the glucose or carbs field computes a rounded
 * dose from the settings for the entry's mealtime, writes it into the matching bolus field and
 * rebuilds the explanation panel. The calculating flag tells those writes apart from user typing,
 * and only user typing starts the collapse timer. All panel height changes go through a single
 * ValueAnimator, which onStop cancels together with the timer.
 */
package com.lanletix.bgmonitor.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.activities.CarbsCalculatorActivity;
import com.lanletix.bgmonitor.listeners.TextChangeWatcher;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.CarbsCalculation;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.GlucoseCalculator;
import com.lanletix.bgmonitor.util.NumberUtils;
import com.lanletix.bgmonitor.util.RangeUtils;

/**
 * Editor for a regular entry: blood glucose, carbs and the two boluses. With bolus auto-calculation
 * on, a typed glucose or carb value fills its bolus field, and the panel shows how the dose was
 * worked out. Typing a bolus by hand collapses the panel half a second later. The carbs calculator,
 * opened beside the carbs field, writes its total into that field.
 */
public class EntryFragment extends EntryEditorFragment {
    /** Request codes 0 and 1 are the reminder editor's. */
    private static final int REQUEST_CARBS_CALCULATOR = 2;
    private EditText bgEdit;
    private EditText bgBolusEdit;
    private EditText carbsEdit;
    private EditText carbsBolusEdit;
    private TextView calculationText;
    /**
     * Package-visible; the static updateAnimatedValue and collapse reach it through a fragment
     * reference.
     */
    View panel;
    /**
     * At most one animation runs at a time, because animatePanel cancels the previous animator
     * before starting a new one.
     */
    private ValueAnimator panelAnimator;
    /**
     * Replaced on every hand-typed bolus, so only the latest keystroke's delay counts; expand and
     * onStop cancel it.
     */
    private CollapseTimer collapseTimer;
    /**
     * True while a calculated dose is written into a bolus field, so that the write is not taken
     * as a hand-typed bolus.
     */
    private boolean calculating;
    /**
     * Explanation lines for the panel, where an empty string means no dose was calculated for that
     * field; setCalculatedBolus joins the two lines.
     */
    private String bgCalculation = "";
    private String carbsCalculation = "";
    /** The calculator's last result in this editor, handed back to it when it opens again. */
    private CarbsCalculation calculatorResult;

    /**
     * The entry goes into the fragment's arguments under "edit_entry", which Android keeps when it
     * recreates the fragment.
     */
    public static EntryFragment newInstance(Entry entry) {
        EntryFragment fragment = new EntryFragment();
        Bundle b = new Bundle();
        b.putParcelable("edit_entry", entry);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected final void bindViews(View v) {
        // The base class binds its own views first.
        super.bindViews(v);
        this.bgEdit = (EditText) v.findViewById(R.id.edit_entry_edittext_bg);
        this.bgBolusEdit = (EditText) v.findViewById(R.id.edit_entry_edittext_bgbolus);
        this.carbsEdit = (EditText) v.findViewById(R.id.edit_entry_edittext_carbs);
        this.carbsBolusEdit = (EditText) v.findViewById(R.id.edit_entry_edittext_carbsbolus);
        this.panel = v.findViewById(R.id.edit_entry_layout_calculation);
        this.calculationText = (TextView) v.findViewById(R.id.edit_entry_text_calculation);
        // Each field has its own watcher that carries the field, so onSearchTextChanged can tell
        // from the caller's id which field changed.
        this.bgEdit.addTextChangedListener(new TextChangeWatcher(this, this.bgEdit));
        this.bgBolusEdit.addTextChangedListener(new TextChangeWatcher(this, this.bgBolusEdit));
        this.carbsEdit.addTextChangedListener(new TextChangeWatcher(this, this.carbsEdit));
        this.carbsBolusEdit.addTextChangedListener(new TextChangeWatcher(this, this.carbsBolusEdit));
        // The button's clicks reach onClick, which handles the calculator and passes every other
        // view on to the base class.
        v.findViewById(R.id.edit_entry_button_carbscalculator).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.edit_entry_button_carbscalculator) {
            Intent i = new Intent(getActivity(), CarbsCalculatorActivity.class);
            // Passes the previous result back, which is null until the calculator has once
            // returned RESULT_OK.
            i.putExtra("carbs_calculation", this.calculatorResult);
            startActivityForResult(i, REQUEST_CARBS_CALCULATOR);
        } else {
            super.onClick(v);
        }
    }

    /**
     * The calculator's total replaces the carbs, which recalculates the carb bolus as typing does.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent i) {
        if (requestCode == REQUEST_CARBS_CALCULATOR) {
            if (resultCode == Activity.RESULT_OK && i != null) {
                this.calculatorResult = i.getParcelableExtra("carbs_calculation");
                this.carbsEdit.setText(NumberUtils.formatDecimal(this.calculatorResult.totalCarbs));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, i);
        }
    }

    @Override
    public void onStop() {
        // Stops a pending collapse and any running animation, so neither changes the panel after
        // the fragment has stopped.
        if (this.collapseTimer != null) {
            this.collapseTimer.cancel();
        }
        if (this.panelAnimator != null) {
            this.panelAnimator.cancel();
        }
        super.onStop();
    }

    /**
     * Zero values are left blank. The panel starts collapsed.
     */
    @Override
    protected final void loadAmount() {
        int units = AppPreferences.getBgUnits();
        // The value is tested in the user's units, so a zero reading leaves the field blank.
        double bg = this.entry.bloodGlucose.valueForUnit(units);
        if (bg != 0.0) {
            this.bgEdit.setText(this.entry.bloodGlucose.formatForUnit(units));
        }
        if (this.entry.glucoseBolus != 0.0) {
            this.bgBolusEdit.setText(NumberUtils.formatDecimal(this.entry.glucoseBolus));
        }
        if (this.entry.carbs != 0.0) {
            this.carbsEdit.setText(NumberUtils.formatDecimal(this.entry.carbs));
        }
        if (this.entry.carbsBolus != 0.0) {
            this.carbsBolusEdit.setText(NumberUtils.formatDecimal(this.entry.carbsBolus));
        }
        // Hides the panel without animation, because nothing has been calculated yet.
        collapse(this, this.panel, false);
        // Set last so that only edits made after the fields are filled reach onSearchTextChanged.
        this.listening = true;
    }

    /**
     * The entry is updated before the base class checks pro status, because the automatic reminder
     * is computed from it.
     */
    @Override
    public final void onSearchTextChanged(CharSequence text, View caller) {
        if (this.listening) {
            // Runs before the auto-calculation check, so the entry matches the form even when
            // auto-calculation is off.
            readFields();
            if (AppPreferences.getBolusAutoCalc()) {
                switch (caller.getId()) {
                    case R.id.edit_entry_edittext_bg:
                        calculateBgBolus();
                        break;
                    case R.id.edit_entry_edittext_carbs:
                        calculateCarbsBolus();
                        break;
                    case R.id.edit_entry_edittext_bgbolus:
                    case R.id.edit_entry_edittext_carbsbolus:
                        // Only a typed bolus reaches startCollapseTimer. Each keystroke restarts
                        // the timer, so the panel collapses only once typing pauses.
                        if (!this.calculating) {
                            startCollapseTimer();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // The base class is called even while not listening; it sees the entry as readFields left
        // it.
        super.onSearchTextChanged(text, caller);
    }

    private void readFields() {
        int units = AppPreferences.getBgUnits();
        // The glucose value is built from the typed number together with the user's current units.
        this.entry.setBloodGlucose(BloodGlucose.fromValue(
                NumberUtils.parseDoubleOrZero(this.bgEdit.getText().toString()), units));
        this.entry.glucoseBolus = NumberUtils.parseDoubleOrZero(this.bgBolusEdit.getText().toString());
        this.entry.setCarbs(NumberUtils.parseDoubleOrZero(this.carbsEdit.getText().toString()));
        this.entry.setCarbsBolus(NumberUtils.parseDoubleOrZero(this.carbsBolusEdit.getText().toString()));
    }

    /**
     * Correction for the typed glucose against the target of the entry's mealtime, in the user's
     * units. An empty glucose field clears the bolus.
     */
    private void calculateBgBolus() {
        int units = AppPreferences.getBgUnits();
        double bg = NumberUtils.parseDoubleOrZero(this.bgEdit.getText().toString());
        String text = "";
        this.bgCalculation = "";
        if (bg != 0.0) {
            // The entry's time of day picks the category. Breakfast, lunch and dinner have their
            // own target and factor, and any other category uses the default settings.
            int category = RangeUtils.getMealCategory(this.entry.dateTime.toLocalTime());
            double target = getBgTarget(category).valueForUnit(units);
            double factor = getCorrectionFactor(category);
            // A factor of 0 gives no dose and no explanation, so the text stays empty and the
            // bolus field is cleared.
            if (factor != 0.0) {
                double dose = roundDose(GlucoseCalculator.calculateDose(bg, target, 0.0, factor));
                text = NumberUtils.formatDecimal(dose);
                this.bgCalculation = getString(R.string.edit_entry_calculation_bg,
                        BloodGlucose.formatValue(bg, units), BloodGlucose.formatValue(target, units),
                        NumberUtils.formatDecimal(factor), text);
            }
        }
        // Called even when text is empty, so clearing the glucose field also clears a previously
        // calculated bolus.
        setCalculatedBolus(this.bgBolusEdit, text);
    }

    /**
     * Carb bolus from the carb ratio of the entry's mealtime. Empty carbs clear the bolus.
     */
    private void calculateCarbsBolus() {
        double carbs = NumberUtils.parseDoubleOrZero(this.carbsEdit.getText().toString());
        String text = "";
        this.carbsCalculation = "";
        if (carbs != 0.0) {
            int category = RangeUtils.getMealCategory(this.entry.dateTime.toLocalTime());
            double ratio = getCarbRatio(category);
            // A ratio of 0 leaves the text empty, which clears the carb bolus field and its
            // explanation.
            if (ratio != 0.0) {
                double dose = roundDose(GlucoseCalculator.calculateCarbsDose(carbs, ratio));
                text = NumberUtils.formatDecimal(dose);
                this.carbsCalculation = getString(R.string.edit_entry_calculation_carbs,
                        NumberUtils.formatDecimal(carbs), NumberUtils.formatDecimal(ratio), text);
            }
        }
        setCalculatedBolus(this.carbsBolusEdit, text);
    }

    private void setCalculatedBolus(EditText bolusEdit, String text) {
        // setText runs the watcher synchronously, so the flag is true exactly while
        // onSearchTextChanged handles this write.
        this.calculating = true;
        bolusEdit.setText(text);
        this.calculating = false;
        // Reads the fields again so the entry holds the bolus that was just written.
        readFields();

        String calculation = this.bgCalculation;
        // With both lines present the panel shows "bg line\ncarbs line"; with only one line there
        // is no stray newline.
        if (calculation.length() > 0 && this.carbsCalculation.length() > 0) {
            calculation += "\n";
        }
        calculation += this.carbsCalculation;
        this.calculationText.setText(calculation);
        // An empty explanation means neither field produced a dose, so the panel animates closed.
        if (calculation.length() > 0) {
            expand();
        } else {
            collapse(this, this.panel, true);
        }
    }

    /**
     * Rounds to the bolus step of the preferences; a negative dose becomes 0 unless negative
     * boluses are allowed.
     */
    private static double roundDose(double dose) {
        double step = AppPreferences.getBolusRounding();
        // A step of 0 or less leaves the dose unrounded. For example, with step 0.5 a dose of 2.3
        // gives 2.3 / 0.5 = 4.6, which rounds to 5 and yields 2.5.
        if (step > 0.0) {
            dose = Math.round(dose / step) * step;
        }
        // Checked after rounding, so with step 0.5 a dose of -0.2 already rounds to 0. A dose of
        // -1.0 becomes 0 only when negative boluses are off.
        if (dose < 0.0 && !AppPreferences.getBolusNegativeBolus()) {
            dose = 0.0;
        }
        return dose;
    }

    private static BloodGlucose getBgTarget(int category) {
        // Any category other than the three meals falls back to the default target.
        switch (category) {
            case TagCategory.BREAKFAST:
                return AppPreferences.getBgTargetBreakfast();
            case TagCategory.LUNCH:
                return AppPreferences.getBgTargetLunch();
            case TagCategory.DINNER:
                return AppPreferences.getBgTargetDinner();
            default:
                return AppPreferences.getBgTargetDefault();
        }
    }

    private static double getCorrectionFactor(int category) {
        // Any category other than the three meals falls back to the default correction factor.
        switch (category) {
            case TagCategory.BREAKFAST:
                return AppPreferences.getGratioBreakfast();
            case TagCategory.LUNCH:
                return AppPreferences.getGratioLunch();
            case TagCategory.DINNER:
                return AppPreferences.getGratioDinner();
            default:
                return AppPreferences.getGratioDefault();
        }
    }

    private static double getCarbRatio(int category) {
        // Any category other than the three meals falls back to the default carb ratio.
        switch (category) {
            case TagCategory.BREAKFAST:
                return AppPreferences.getCratioBreakfast();
            case TagCategory.LUNCH:
                return AppPreferences.getCratioLunch();
            case TagCategory.DINNER:
                return AppPreferences.getCratioDinner();
            default:
                return AppPreferences.getCratioDefault();
        }
    }

    private void startCollapseTimer() {
        // Cancelling the old timer first means repeated typing keeps pushing the collapse later.
        if (this.collapseTimer != null) {
            this.collapseTimer.cancel();
        }
        this.collapseTimer = new CollapseTimer(this);
        this.collapseTimer.start();
    }

    /**
     * Grows the panel from its current height to the height its content needs.
     */
    private void expand() {
        if (this.collapseTimer != null) {
            this.collapseTimer.cancel();
        }
        // Measures at the parent's exact width with unlimited height to get the height the text
        // needs; this works even when the panel is GONE and has no height of its own.
        int width = ((View) this.panel.getParent()).getWidth();
        this.panel.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A hidden panel grows from 0, while a visible one, even partway through collapsing, grows
        // from its current height.
        int from = this.panel.getVisibility() == View.VISIBLE ? this.panel.getHeight() : 0;
        this.panel.setVisibility(View.VISIBLE);
        animatePanel(from, this.panel.getMeasuredHeight());
    }

    private void animatePanel(int from, int to) {
        // Cancels any running animation so that two animators never set the height at the same
        // time.
        if (this.panelAnimator != null) {
            this.panelAnimator.cancel();
        }
        this.panelAnimator = ValueAnimator.ofInt(from, to);
        this.panelAnimator.addUpdateListener(new AnimationListener(this));
        this.panelAnimator.start();
    }

    /**
     * One animation frame: the panel's height. A height of 0 hides it.
     */
    static void updateAnimatedValue(EntryFragment fragment, Integer height) {
        ViewGroup.LayoutParams params = fragment.panel.getLayoutParams();
        params.height = height.intValue();
        fragment.panel.setLayoutParams(params);
        // Reaching 0 sets GONE, which is how an animated collapse ends hidden.
        fragment.panel.setVisibility(height.intValue() == 0 ? View.GONE : View.VISIBLE);
    }

    static void collapse(EntryFragment fragment, View panel, boolean animate) {
        // Animates only a visible panel. Otherwise the panel is hidden at once, and the running
        // animator is cancelled first so it cannot show the panel again.
        if (animate && panel.getVisibility() == View.VISIBLE) {
            fragment.animatePanel(panel.getHeight(), 0);
        } else {
            if (fragment.panelAnimator != null) {
                fragment.panelAnimator.cancel();
            }
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * Copies this form's fields into the entry before the base class adds the notes.
     */
    @Override
    public final Entry buildEntry() {
        readFields();
        return super.buildEntry();
    }

    @Override
    protected final int[] getNoteEntryTypes() {
        return new int[]{0, 2};
    }

    @Override
    protected final int getLayoutResource() {
        return R.layout.fragment_edit_entry;
    }

    @Override
    protected final int getContainerId() {
        return R.id.fragment_edit_entry;
    }

    @Override
    public final int getInvalidEntryMessage() {
        return R.string.toast_entry_invalid;
    }
}
