/*
 * Drives the carbs calculator in two ways. The first goes through the entry editor: one row comes
 * from the food chooser and one is typed in, and the total flows back into the carbs field and the
 * saved entry. The second passes a calculation in the intent and checks the servings steppers,
 * empty servings, negative rows and row removal. The helpers find rows by child position in the
 * items layout, so they rely on rows being shown in the order they were added.
 */
package com.lanletix.bgmonitor.activities;

import static com.lanletix.bgmonitor.activities.FoodTestSupport.settle;
import static com.lanletix.bgmonitor.activities.FoodTestSupport.showList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.FoodManager;
import com.lanletix.bgmonitor.fragments.overview.FoodFragment;
import com.lanletix.bgmonitor.models.CarbsCalculation;
import com.lanletix.bgmonitor.models.CarbsCalculationItem;
import com.lanletix.bgmonitor.models.Food;
import com.lanletix.bgmonitor.preferences.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/**
 * Issue 9: the carbs calculator, opened from the entry editor, with rows taken from the food chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class CarbsCalculatorTest {
    /**
     * The saved foods and the entry go through the database managers, so each test runs under this
     * rule.
     */
    @Rule public final DatabaseTestRule db = new DatabaseTestRule();

    /**
     * Index 0 is the first row added; a missing index returns null, and the caller's findViewById
     * then throws.
     */
    private static View row(Activity calculator, int index) {
        return ((ViewGroup) calculator.findViewById(R.id.carbs_calculator_layout_items)).getChildAt(index);
    }

    private static EditText servings(Activity calculator, int index) {
        return (EditText) row(calculator, index).findViewById(R.id.carbs_calculation_edittext_quantity);
    }

    private static String total(Activity calculator) {
        return ((TextView) calculator.findViewById(R.id.carbs_calculator_text_total)).getText().toString();
    }

    /**
     * The chooser lists these saved foods; the food tests rely on the second saved food sitting at
     * list position 1.
     */
    private static void saveFood(String name, double carbs) {
        Food food = new Food();
        food.setName(name);
        food.setCarbs(carbs);
        FoodManager.saveFood(food);
    }

    /** Adds a row from the chooser: the saved foods tab, the row at this position. */
    private static void chooseFood(CarbsCalculatorActivity calculator, int position) {
        // Robolectric only records an activity started for a result. The test therefore builds the
        // chooser from the recorded intent and passes its result back to the calculator with
        // receiveResult.
        calculator.findViewById(R.id.carbs_calculator_button_choosefood).performClick();
        ShadowActivity.IntentForResult request = shadowOf(calculator).getNextStartedActivityForResult();
        ChooseFoodActivity chooser = Robolectric.buildActivity(ChooseFoodActivity.class, request.intent).setup().get();
        settle();
        FoodFragment foods = (FoodFragment) chooser.getSupportFragmentManager().findFragmentByTag("choose_food");
        // The 1 selects the saved-foods tab named in the Javadoc; the click on a row is what sets
        // the chooser's result.
        showList(foods, 1).recyclerView.getChildAt(position).performClick();
        // Without RESULT_OK the calculator would be handed no food, and the row asserts that
        // follow would fail.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(calculator).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    @Test
    public void editorTakesTheTotalOfAChosenAndATypedFood() {
        AppPreferences.getOrInitFirstLaunchDate();
        saveFood("Apple", 14);
        saveFood("Lentil soup", 22.5);
        // The test follows the user's path: the overview's FAB sheet, then the editor, then the
        // calculator opened for a result.
        OverviewActivity overview = EditorTestSupport.start(OverviewActivity.class, null);
        overview.findViewById(R.id.entries_fab_sheet_edit_entry).performClick();
        EditEntryActivity editor = EditorTestSupport.start(EditEntryActivity.class, shadowOf(overview).getNextStartedActivity());
        editor.findViewById(R.id.edit_entry_button_carbscalculator).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(editor).getNextStartedActivityForResult();
        CarbsCalculatorActivity calculator = Robolectric.buildActivity(CarbsCalculatorActivity.class, opened.intent).setup().get();
        assertEquals(calculator.getString(R.string.carbs_calculator_title), calculator.getTitle().toString());

        // Position 1 is Lentil soup (22.5 g). Two servings give 45, and the typed row of 12 g
        // times 2.5 gives 30, so the total is 75.
        chooseFood(calculator, 1);
        assertEquals("Lentil soup", ((TextView) row(calculator, 0).findViewById(R.id.carbs_calculation_text_note)).getText().toString());
        servings(calculator, 0).setText("2");
        calculator.findViewById(R.id.carbs_calculator_button_add).performClick();
        ((EditText) row(calculator, 1).findViewById(R.id.carbs_calculation_edittext_amount)).setText("12");
        servings(calculator, 1).setText("2.5");
        assertEquals(calculator.getString(R.string.separator_suffix_gcarbs, "75"), total(calculator));
        // Home finishes the calculator with RESULT_OK, and its result intent carries the total the
        // editor reads.
        calculator.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_OK, shadowOf(calculator).getResultCode());

        // The total goes into the carbs field; saving stores it
        shadowOf(editor).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(calculator).getResultIntent());
        // The whole number 75 is shown without a decimal part.
        assertEquals("75", ((EditText) editor.findViewById(R.id.edit_entry_edittext_carbs)).getText().toString());
        // Opened again, the calculator gets the same calculation back; a cancel changes nothing
        editor.findViewById(R.id.edit_entry_button_carbscalculator).performClick();
        opened = shadowOf(editor).getNextStartedActivityForResult();
        // Both rows, the chosen food and the typed one, are handed back under the
        // "carbs_calculation" extra, so the calculation is rebuilt rather than started empty.
        assertEquals(2, ((CarbsCalculation) opened.intent.getParcelableExtra("carbs_calculation")).items.size());
        // A cancelled result with no data must leave the carbs field at 75, which the saved value
        // below confirms.
        shadowOf(editor).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The entry is the first row written in this test, so its id is 1.
        assertEquals(75.0, EntryManager.getEntry(1L).carbs, 0);
    }

    @Test
    public void stepsRemovalAndEmptyServings() {
        // A calculation handed in is shown row by row.
        CarbsCalculation given = new CarbsCalculation();
        given.items.add(new CarbsCalculationItem(30, "Rice"));
        given.items.add(new CarbsCalculationItem(-5, "Fibre"));
        CarbsCalculatorActivity calculator = Robolectric.buildActivity(CarbsCalculatorActivity.class,
                new Intent().putExtra("carbs_calculation", given)).setup().get();
        // Each row handed in counts one serving: 30 × 1 + (−5) × 1 = 25.
        assertEquals(calculator.getString(R.string.separator_suffix_gcarbs, "25"), total(calculator));

        // Steps of one serving; stepping down stops at 1.
        View rice = row(calculator, 0);
        // Two increments take the servings from 1 to 3 in steps of one.
        rice.findViewById(R.id.carbs_calculation_button_increment).performClick();
        rice.findViewById(R.id.carbs_calculation_button_increment).performClick();
        assertEquals("3", servings(calculator, 0).getText().toString());
        // Three decrements from 3 give 2, then 1, and the third leaves 1 because stepping down
        // never goes below 1.
        for (int i = 0; i < 3; i++) {
            rice.findViewById(R.id.carbs_calculation_button_decrement).performClick();
        }
        assertEquals("1", servings(calculator, 0).getText().toString());
        servings(calculator, 0).setText("0.5");
        // A value already under 1 is left as it is by a decrement, rather than being pushed to 0
        // or below.
        rice.findViewById(R.id.carbs_calculation_button_decrement).performClick();
        assertEquals("0.5", servings(calculator, 0).getText().toString());

        // An empty servings field counts as no serving; a row below zero counts as negative carbs.
        servings(calculator, 0).setText("");
        // With Rice at no servings, only Fibre's −5 is left in the total.
        assertEquals(calculator.getString(R.string.separator_suffix_gcarbs, "-5"), total(calculator));
        // Rows below zero are also summed apart in totalNegativeCarbs.
        assertEquals(-5.0, calculator.calculation.totalNegativeCarbs, 0);
        // An empty field steps up as if it held 0, giving 1.
        rice.findViewById(R.id.carbs_calculation_button_increment).performClick();
        assertEquals("1", servings(calculator, 0).getText().toString());

        // Removing rows updates the total and, when none is left, shows the empty hint.
        row(calculator, 1).findViewById(R.id.carbs_calculation_button_remove).performClick();
        // Removing Fibre leaves Rice at 1 × 30 = 30; the hint stays hidden while a row remains.
        assertEquals(calculator.getString(R.string.separator_suffix_gcarbs, "30"), total(calculator));
        assertEquals(View.GONE, calculator.findViewById(android.R.id.empty).getVisibility());
        // The rice view taken earlier is still the live row, so it can be used after the other row
        // is gone.
        rice.findViewById(R.id.carbs_calculation_button_remove).performClick();
        assertEquals(calculator.getString(R.string.separator_suffix_gcarbs, "0"), total(calculator));
        assertEquals(0, calculator.calculation.items.size());
        // With no rows left the total falls to 0 and the empty hint is shown.
        assertEquals(View.VISIBLE, calculator.findViewById(android.R.id.empty).getVisibility());
    }
}
