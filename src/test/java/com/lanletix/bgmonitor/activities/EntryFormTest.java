/*
 * Checks the entry editor's form. It covers the bolus filled in from the carbohydrate field when
 * automatic calculation is on, the calculation panel that appears and collapses around it, and the
 * date and time picked in its dialogs. Each test reads the saved entry back through EntryManager
 * from the fresh database of DatabaseTestRule, where the first saved entry has id 1.
 */
package com.lanletix.bgmonitor.activities;

import static com.lanletix.bgmonitor.activities.EditorTestSupport.settle;
import static com.lanletix.bgmonitor.activities.EditorTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.preferences.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EntryFormTest {
    @Rule public final DatabaseTestRule db = new DatabaseTestRule();

    private static EditText field(EditEntryActivity editor, int id) {
        return (EditText) editor.findViewById(id);
    }

    @Test
    public void carbsFillTheirBolusWhileAutoCalculationIsOnAndTheOpenedPanelCollapsesAfterAHandTypedBolus() {
        // Every meal's ratio is set to 10, so whichever one applies at the current time, 45 of
        // carbs gives 45 / 10 = 4.5 of bolus. The same editor object is reused further down to
        // turn the calculation off.
        SharedPreferences.Editor prefs = AppPreferences.getSharedPreferences().edit();
        for (String key : new String[]{AppPreferences.cratioBreakfastKey, AppPreferences.cratioLunchKey,
                AppPreferences.cratioDinnerKey, AppPreferences.cratioDefaultKey}) {
            prefs.putString(key, "10");
        }
        prefs.putBoolean(AppPreferences.bolusAutoCalcKey, true).commit();
        EditEntryActivity editor = start(EditEntryActivity.class, null);
        View panel = editor.findViewById(R.id.edit_entry_layout_calculation);
        assertEquals(View.GONE, panel.getVisibility());

        // The bolus field updates as soon as the carbs text changes, but the panel only appears
        // after the main looper has run a second of delayed work.
        field(editor, R.id.edit_entry_edittext_carbs).setText("45");
        assertEquals("4.5", field(editor, R.id.edit_entry_edittext_carbsbolus).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panel.getVisibility());
        String shown = ((TextView) editor.findViewById(R.id.edit_entry_text_calculation)).getText().toString();
        // The shown calculation names both the carbs and the bolus it derived; the failure message
        // is the whole text.
        assertTrue(shown, shown.contains("45 g") && shown.contains("4.5 U"));

        // A bolus typed by hand that differs from the computed one collapses the panel after two
        // seconds of looper time, and the saved entry keeps the typed 3, not 4.5.
        field(editor, R.id.edit_entry_edittext_carbsbolus).setText("3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, panel.getVisibility());
        editor.onBackPressed();
        Entry saved = EntryManager.getEntry(1L);
        assertEquals(45.0, saved.carbs, 0.0);
        assertEquals(3.0, saved.carbsBolus, 0.0);

        // With automatic calculation off, the same 45 of carbs leave the bolus field empty.
        prefs.putBoolean(AppPreferences.bolusAutoCalcKey, false).commit();
        editor = start(EditEntryActivity.class, null);
        field(editor, R.id.edit_entry_edittext_carbs).setText("45");
        assertEquals("", field(editor, R.id.edit_entry_edittext_carbsbolus).getText().toString());
    }

    /**
     * Dialogs are reached through ShadowDialog.getLatestDialog. DatePickerDialog months count from
     * 0, so month 0 is January and the saved Joda month is 1.
     */
    @Test
    public void pickedDateAndTimeAreShownAndSavedWithTheEntry() {
        EditEntryActivity editor = start(EditEntryActivity.class, null);
        TextView dateButton = (TextView) editor.findViewById(R.id.edit_button_pickDate);
        TextView timeButton = (TextView) editor.findViewById(R.id.edit_button_pickTime);
        dateButton.performClick();
        settle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2025, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(dateButton.getText().toString(), dateButton.getText().toString().contains("15"));

        timeButton.performClick();
        settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The button's text is the failure message, which shows the format it actually used.
        assertTrue(timeButton.getText().toString(), timeButton.getText().toString().contains("7:45"));

        field(editor, R.id.edit_entry_edittext_bg).setText("100");
        editor.onBackPressed();
        Entry saved = EntryManager.getEntry(1L);
        assertEquals(2025, saved.dateTime.getYear());
        assertEquals(1, saved.dateTime.getMonthOfYear());
        assertEquals(15, saved.dateTime.getDayOfMonth());
        assertEquals(7, saved.dateTime.getHourOfDay());
        assertEquals(45, saved.dateTime.getMinuteOfHour());
    }
}
