/*
 * Robolectric tests that walk SetupActivity's pages with the Next button, pick list rows and fill
 * text fields. After Done, they check the values stored in AppPreferences and the insulin-type
 * storage; after Skip, they check that nothing was stored. Pages are read by index from the
 * activity's pager, and the page with index 5 is the last. The helpers idle the main looper after
 * each click, so page changes and dialog results have taken effect before the next step.
 */
package com.lanletix.bgmonitor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.InsulinRepository;
import com.lanletix.bgmonitor.database.InsulinTypeManager;
import com.lanletix.bgmonitor.preferences.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    private static View page(SetupActivity activity, int index) {
        // Reads the view of the pager's fragment at the given index, so that page's fragment must
        // already exist.
        return activity.viewPager.getFragment(index).getView();
    }

    private static void next(SetupActivity activity) {
        activity.findViewById(R.id.setup_button_next).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void choose(View page, int position) {
        ListView list = (ListView) page.findViewById(android.R.id.list);
        // Clicks a row with no view, passing the position as both position and id.
        list.performItemClick(null, position, position);
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void finishedSetupStoresTheChosenSettings() {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        next(activity);
        choose(page(activity, 1), 1); // mmol/L
        next(activity);
        choose(page(activity, 2), 1); // pen or syringe
        next(activity);
        ((EditText) page(activity, 3).findViewById(R.id.setup_insulintypes_name)).setText("Rapid");
        ((EditText) page(activity, 3).findViewById(R.id.setup_insulintypes_iobduration)).setText("4");
        next(activity);
        View autocalc = page(activity, 4);
        choose(autocalc, 1); // yes
        // the correction factor was converted to the unit chosen two pages back
        assertEquals("2.8", ((EditText) autocalc.findViewById(R.id.setup_bgbolus_edittext)).getText().toString());
        // The bolus message on this page is filled in as soon as "yes" is chosen.
        assertTrue(((TextView) autocalc.findViewById(R.id.setup_bgbolus_message)).getText().toString().contains("1.96 U"));
        ((EditText) autocalc.findViewById(R.id.setup_carbsbolus_edittext)).setText("0"); // no division by 0
        // A carbs value of 0 is shown as 0.0 U rather than breaking the calculation.
        assertTrue(((TextView) autocalc.findViewById(R.id.setup_carbsbolus_message)).getText().toString().contains("0.0 U"));
        ((EditText) autocalc.findViewById(R.id.setup_carbsbolus_edittext)).setText("10");
        // The message is recomputed when the text changes: 10 gives 7.0 U.
        assertTrue(((TextView) autocalc.findViewById(R.id.setup_carbsbolus_message)).getText().toString().contains("7.0 U"));
        next(activity);
        assertEquals(5, activity.getCurrentPageIndex());
        // The navigation buttons are hidden on the last page; only its own Done button remains.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.setup_button_next).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.setup_button_skip).getVisibility());

        page(activity, 5).findViewById(R.id.setup_button_done).performClick();

        assertTrue(activity.isFinishing());
        // 1 matches the second row picked on the units page.
        assertEquals(1, AppPreferences.getBgUnits());
        // Targets and ranges are stored as strings in the chosen unit.
        assertEquals("5.6", AppPreferences.getPref(AppPreferences.bgTargetBreakfastKey, null));
        assertEquals("10.0", AppPreferences.getPref(AppPreferences.bgRangeHighKey, null));
        assertEquals(0.5, AppPreferences.getBolusRounding(), 0);
        assertTrue(AppPreferences.getBolusAutoCalc());
        // The correction value 2.8 from the page is stored for each meal, here checked for lunch.
        assertEquals(2.8, AppPreferences.getGratioLunch(), 0);
        assertEquals(10, AppPreferences.getCratioDinner(), 0);
        // The carbs value 10 is stored for dinner and for the default category alike.
        assertEquals(10, AppPreferences.getCratioDefault(), 0);
        assertEquals(1, InsulinTypeManager.listInsulinTypes().size());
        // The one insulin type entered is assigned to each of these categories.
        for (int category : new int[]{TagCategory.BREAKFAST, TagCategory.DEFAULT}) {
            assertEquals("Rapid", InsulinRepository.getInsulinType(category).getName());
            assertEquals(4, InsulinRepository.getInsulinType(category).duration, 0);
        }
    }

    @Test
    public void skippedSetupStoresNothing() {
        // Copied into a new map so that later writes cannot change the snapshot being compared.
        Map<String, ?> before = new HashMap<>(AppPreferences.getSharedPreferences().getAll());
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        next(activity);
        choose(page(activity, 1), 1);
        next(activity);
        next(activity);
        ((EditText) page(activity, 3).findViewById(R.id.setup_insulintypes_name)).setText("Rapid");

        activity.onBackPressed(); // back asks too; cancelling stays in the setup
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the back-press dialog keeps the setup open.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.setup_button_skip).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        // Even with a unit chosen and a name typed, skipping leaves the preferences as they were
        // and stores no insulin type.
        assertEquals(before, AppPreferences.getSharedPreferences().getAll());
        assertTrue(InsulinTypeManager.listInsulinTypes().isEmpty());
    }
}
