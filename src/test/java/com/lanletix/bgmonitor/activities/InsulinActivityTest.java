/*
 * Checks the insulin screen and the insulin type store: adding, renaming and deleting types, the
 * two-type limit without pro, and the per-meal default insulins that a new insulin entry
 * preselects. The dialog helpers act on the dialog shown at the time, so each add or pick opens a
 * dialog and then presses a button on it. itIsNow fixes which meal the clock falls in before a new
 * EditInsulinEntryActivity is started and its spinner is read. Pro status is a static flag that
 * some tests set and that is cleared after every test.
 */
package com.lanletix.bgmonitor.activities;

import static com.lanletix.bgmonitor.activities.EditorTestSupport.settle;
import static com.lanletix.bgmonitor.activities.EditorTestSupport.start;
import static com.lanletix.bgmonitor.activities.EditorTestSupport.texts;
import static com.lanletix.bgmonitor.activities.MealDefaultsTestSupport.dialog;
import static com.lanletix.bgmonitor.activities.MealDefaultsTestSupport.itIsNow;
import static com.lanletix.bgmonitor.activities.MealDefaultsTestSupport.press;
import static com.lanletix.bgmonitor.activities.MealDefaultsTestSupport.tapRow;
import static com.lanletix.bgmonitor.activities.MealDefaultsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.InsulinRepository;
import com.lanletix.bgmonitor.database.InsulinTypeManager;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.util.ProStatusForTests;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InsulinActivityTest {
    @Rule public final DatabaseTestRule db = new DatabaseTestRule();

    @After
    public void notPro() {
        // Resetting the static pro flag to null keeps a pro test from lifting the limit in the
        // next one.
        ProStatusForTests.set(null);
    }

    private static RecyclerView list(InsulinActivity screen) {
        return (RecyclerView) screen.findViewById(R.id.recycler_insulin);
    }

    /**
     * The hours may be left empty; the last test adds Novo that way.
     */
    private static void add(InsulinActivity screen, String name, String hours) {
        screen.findViewById(R.id.insulin_fab_add).performClick();
        type(R.id.dialog_edit_insulin_name, name);
        type(R.id.dialog_edit_insulin_iobduration, hours);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Opens the meal's picker, taps the row at that index and confirms. Rows follow name order, so
     * in the first test row 1 is Rapid.
     */
    private static void pickDefault(InsulinActivity screen, int buttonId, int row) {
        screen.findViewById(buttonId).performClick();
        tapRow(row);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private static String field(int id) {
        return ((EditText) dialog().findViewById(id)).getText().toString();
    }

    /**
     * Stores a type directly and asserts the save was accepted; the object then carries its
     * database id.
     */
    private static InsulinType stored(String name, double hours) {
        InsulinType type = new InsulinType(name);
        type.setDuration(hours);
        assertTrue(InsulinTypeManager.saveInsulinType(type));
        return type;
    }

    /**
     * Starts a fresh insulin entry editor and reads the spinner's preselected item as text, for
     * example "Rapid (4 hours)".
     */
    private static String preselectedInNewInsulinEntry() {
        EditInsulinEntryActivity editor = start(EditInsulinEntryActivity.class, null);
        return String.valueOf(((Spinner) editor.findViewById(R.id.edit_spinner_insulin)).getSelectedItem());
    }

    private static void deleteRowFromBar(InsulinActivity screen, int row) throws Exception {
        list(screen).getChildAt(row).performLongClick();
        // The contextual bar's callback is a private field, so it is read by reflection to press
        // its delete item. Renaming that field breaks this helper.
        Field field = InsulinActivity.class.getDeclaredField("actionModeCallback");
        field.setAccessible(true);
        InsulinActionModeCallback bar = (InsulinActionModeCallback) field.get(screen);
        bar.onActionItemClicked(ReminderTestSupport.actionModeOf(bar), new RoboMenuItem(R.id.menu_cab_insulin_delete));
        assertEquals(screen.getString(R.string.insulin_dialog_delete_title),
                ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void rapidAndBasalAreListedAThirdIsRefusedAndRapidIsTheBreakfastDefault() {
        InsulinActivity screen = start(InsulinActivity.class, null);
        add(screen, "Rapid", "4");
        add(screen, "Basal", "24");
        // texts gathers the view tree's text in order: the header, then each type's name and
        // hours, sorted by name.
        assertEquals("Insulin\nBasal\n24 hours\nRapid\n4 hours\n", texts(list(screen)));

        // Without pro a third add opens no editor: the upgrade snackbar leads to the pro screen
        screen.findViewById(R.id.insulin_fab_add).performClick();
        settle();
        assertFalse(dialog().isShowing());
        ViewGroup coordinator = (ViewGroup) screen.findViewById(R.id.insulin_coordinator);
        assertTrue(texts(coordinator).contains(screen.getString(R.string.insulin_limit_upgrade_message)));
        ReminderTestSupport.snackbarAction(coordinator).performClick();
        assertEquals(ProInfoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Row 1 makes Rapid the breakfast default; with the clock at breakfast, a new entry
        // preselects it.
        pickDefault(screen, R.id.insulin_button_breakfast, 1);
        itIsNow("breakfast");
        assertEquals("Rapid (4 hours)", preselectedInNewInsulinEntry());
    }

    @Test
    public void editRenamesAndDeleteIsConfirmedUndoableAndClearsDefaultsAndEntries() throws Exception {
        InsulinType rapid = stored("Rapid", 4);
        InsulinType basal = stored("Basal", 24);
        InsulinRepository.setInsulinId(TagCategory.BREAKFAST, rapid.getDatabaseId());
        Entry dose = new Entry();
        // A dose entry pointing at Rapid lets the delete below be checked against entries.
        dose.entryType = 3;
        dose.insulinId = rapid.getDatabaseId();
        dose.carbsBolus = 4;
        assertTrue(EntryManager.saveEntry(dose, null));
        InsulinActivity screen = start(InsulinActivity.class, null);

        // A row opens the editor filled with its type; the rename keeps the type's id
        list(screen).getChildAt(2).performClick();
        assertEquals("Rapid", field(R.id.dialog_edit_insulin_name));
        assertEquals("4", field(R.id.dialog_edit_insulin_iobduration));
        type(R.id.dialog_edit_insulin_name, "Humalog");
        press(DialogInterface.BUTTON_POSITIVE);
        // The breakfast default follows the rename because it refers to the same id.
        assertEquals("Humalog", InsulinRepository.getInsulinType(TagCategory.BREAKFAST).name);

        // Delete asks first; undo brings the row back and the database keeps it
        deleteRowFromBar(screen, 2);
        assertEquals("Insulin\nBasal\n24 hours\n", texts(list(screen)));
        ReminderTestSupport.snackbarAction((ViewGroup) screen.findViewById(R.id.insulin_coordinator)).performClick();
        settle();
        assertEquals("Insulin\nBasal\n24 hours\nHumalog\n4 hours\n", texts(list(screen)));

        // Once the snackbar goes, the type leaves the database, the breakfast default and the entry
        deleteRowFromBar(screen, 2);
        // Idling ten seconds lets the snackbar time out, which commits the delete.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, InsulinTypeManager.listInsulinTypes().size());
        assertNull(InsulinRepository.getInsulinType(TagCategory.BREAKFAST));
        // The entry survives, with its insulin id cleared.
        assertNull(EntryManager.getEntry(dose.getDatabaseId()).insulinId);
        screen.findViewById(R.id.insulin_button_breakfast).performClick();
        // With one type left, the breakfast picker lists only Basal; the negative button closes it
        // unchanged.
        assertEquals(1, dialog().getListView().getCount());
        press(DialogInterface.BUTTON_NEGATIVE);

        // The default insulin serves times outside the meals; Clear removes a default
        pickDefault(screen, R.id.insulin_button_default, 0);
        pickDefault(screen, R.id.insulin_button_lunch, 0);
        screen.findViewById(R.id.insulin_button_lunch).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertNull(InsulinRepository.getInsulinType(TagCategory.LUNCH));
        itIsNow("none");
        assertEquals("Basal (24 hours)", preselectedInNewInsulinEntry());
        assertEquals(basal.getDatabaseId(), InsulinRepository.getInsulinType(TagCategory.DEFAULT).getDatabaseId());
    }

    @Test
    public void namesAreRequiredAndUniqueAndProListsAndAddsMoreThanTwo() {
        // An empty name is refused. So is " Rapid ", which matches the stored name once spaces are
        // dropped. An update that would duplicate a name is refused too, while changing Basal's
        // hours is allowed.
        stored("Rapid", 4);
        InsulinType nameless = new InsulinType("");
        assertFalse(InsulinTypeManager.saveInsulinType(nameless));
        InsulinType again = new InsulinType();
        again.setName(" Rapid ");
        assertFalse(InsulinTypeManager.saveInsulinType(again));
        InsulinType basal = stored("Basal", 24);
        basal.setName("Rapid");
        assertFalse(InsulinTypeManager.updateInsulinType(basal));
        basal.setName("Basal");
        basal.setDuration(20);
        assertTrue(InsulinTypeManager.updateInsulinType(basal));
        // Lantus is saved, yet without pro the list gives back only two types; with pro below, all
        // three are shown.
        stored("Lantus", 22);
        assertEquals(2, InsulinTypeManager.listInsulinTypes().size());

        ProStatusForTests.set(true);
        InsulinActivity screen = start(InsulinActivity.class, null);
        assertEquals("Insulin\nBasal\n20 hours\nLantus\n22 hours\nRapid\n4 hours\n", texts(list(screen)));
        // With pro a fourth type is added, even with empty hours.
        add(screen, "Novo", "");
        assertEquals(4, InsulinTypeManager.listInsulinTypes().size());
        // The nameless add stores nothing: five items are the header plus four types.
        add(screen, "", "3");
        assertEquals(5, list(screen).getAdapter().getItemCount());
    }
}
