/*
 * Exercises the reminder editor end to end. It covers picking a date and time through the picker
 * dialog fragments, notes with suggestions, the relative-time spinner, the repeat-days dialog,
 * sharing, cancelling and deleting, and checks what each exit writes to the database and the alarm
 * manager. Each test starts from an empty database via DatabaseTestRule and seeds reminders with
 * ReminderTestSupport.saveReminder only when it needs them. Alarms are checked through
 * ReminderTestSupport.alarms(), and idle() follows each UI step so dialogs, fragments and saves
 * are done before the next assertion.
 */
package com.lanletix.bgmonitor.activities;

import static com.lanletix.bgmonitor.activities.ReminderTestSupport.alarms;
import static com.lanletix.bgmonitor.activities.ReminderTestSupport.idle;
import static com.lanletix.bgmonitor.activities.ReminderTestSupport.saveReminder;
import static com.lanletix.bgmonitor.activities.ReminderTestSupport.tomorrowAt8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.util.IntentHelper;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditReminderActivityTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    /**
     * Runs before every test, so this setup from ReminderTestSupport is in place before any editor
     * is built.
     */
    @Before
    public void inlineTasks() {
        ReminderTestSupport.runTasksInline();
    }

    /**
     * Builds the editor through its full setup with the given intent. An empty Intent opens a new
     * reminder; one from createEditReminderIntent opens a stored one.
     */
    private static EditReminderActivity open(Intent intent) {
        EditReminderActivity editor = Robolectric.buildActivity(EditReminderActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    /**
     * The date button shows a DialogFragment tagged editreminder_datepicker, and its dialog is set
     * and confirmed as a user would. DatePickerDialog counts months from 0 while Joda counts from
     * 1, hence the minus one: Joda month 3 goes in as 2.
     */
    private static void pickDate(EditReminderActivity editor, DateTime day) {
        editor.findViewById(R.id.edit_reminder_button_pickDate).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("editreminder_datepicker")).getDialog();
        picker.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Same pattern for the time, through the fragment tagged editreminder_timepicker, with the
     * hour on a 0 to 23 scale.
     */
    private static void pickTime(EditReminderActivity editor, int hour, int minute) {
        editor.findViewById(R.id.edit_reminder_button_pickTime).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("editreminder_timepicker")).getDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void newReminderForTomorrowAt8WithNoteIsSavedAndArmed() {
        // Three stored reminders seed the notes suggestions: "Check BG" twice and "Insulin" once.
        // All of them lie days after tomorrowAt8, so the new reminder stays the earliest.
        // "0,0,0,0,0,0,0" sets no repeat day.
        saveReminder(tomorrowAt8().plusDays(2), "Insulin", "0,0,0,0,0,0,0");
        saveReminder(tomorrowAt8().plusDays(3), "Check BG", "0,0,0,0,0,0,0");
        saveReminder(tomorrowAt8().plusDays(4), "Check BG", "0,0,0,0,0,0,0");
        EditReminderActivity editor = open(new Intent());
        // Notes stored earlier are offered as suggestions, the most used first
        assertEquals(2, editor.notesEditText.getAdapter().getCount());
        assertEquals("Check BG", editor.notesEditText.getAdapter().getItem(0));

        DateTime tomorrow8 = tomorrowAt8();
        pickDate(editor, tomorrow8);
        pickTime(editor, 8, 0);
        editor.notesEditText.setText("Check BG");
        // Back saves the new reminder and finishes with RESULT_OK.
        editor.onBackPressed();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Reminder saved = (Reminder) ReminderManager.getAllReminders().get(0); // the earliest
        assertEquals(tomorrow8, saved.date);
        assertEquals("Check BG", saved.notes);
        // The next scheduled alarm belongs to the new reminder and fires at exactly its date's
        // millis.
        assertEquals(tomorrow8.getMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void minutesRepeatShareCancelAndStartedFromEntry() {
        ReminderTestSupport.installShareTarget();
        // Back with nothing changed saves nothing
        EditReminderActivity untouched = open(new Intent());
        untouched.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(untouched).getResultCode());

        EditReminderActivity editor = open(new Intent());

        // "in 30 minutes"
        ((Spinner) editor.findViewById(R.id.edit_reminder_spinner_time)).setSelection(2);
        idle();
        // The spinner sets the date relative to now; the tolerance of one minute absorbs a minute
        // boundary passing between selection and check.
        assertEquals(30, Minutes.minutesBetween(DateTime.now(), editor.reminder.date).getMinutes(), 1);

        // Repeat on Monday and Sunday
        editor.findViewById(R.id.edit_reminder_button_repeat).performClick();
        idle();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // List positions 0 and 6 are the first and last days, and repeatDays records them as the
        // first and last of seven comma-separated flags.
        days.getListView().setItemChecked(0, true);
        days.getListView().setItemChecked(6, true);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1,0,0,0,0,0,1", editor.reminder.repeatDays);

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editreminder_share));
        // Share goes out through a chooser intent rather than straight to the registered share
        // target.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).getNextStartedActivity().getAction());

        // Cancel leaves the database alone
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editreminder_cancel));
        // The cancel menu item reports RESULT_CANCELED even though this editor had a date and
        // repeat days set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertTrue(ReminderManager.getAllReminders().isEmpty());

        // Opened from an entry editor: the reminder is only handed back, not stored
        EditReminderActivity fromEntry = open(new Intent().putExtra("startfrom_editentry", true));
        fromEntry.notesEditText.setText("After lunch");
        fromEntry.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_OK, shadowOf(fromEntry).getResultCode());
        // The edited reminder comes back as the "reminder" parcelable in the result intent, while
        // the database stays empty.
        Reminder handed = shadowOf(fromEntry).getResultIntent().getParcelableExtra("reminder");
        assertEquals("After lunch", handed.notes);
        assertTrue(ReminderManager.getAllReminders().isEmpty());
    }

    @Test
    public void pastTimeIsRefusedThenExistingReminderIsUpdatedAndDeleted() {
        // The stored reminder is opened through a controller kept in a variable, because the test
        // later recreates the activity through it.
        Reminder stored = saveReminder(tomorrowAt8(), "Check BG", "0,0,0,0,0,0,0");
        ActivityController<EditReminderActivity> controller = Robolectric.buildActivity(EditReminderActivity.class,
                IntentHelper.createEditReminderIntent(RuntimeEnvironment.getApplication(), stored)).setup();
        idle();
        EditReminderActivity editor = controller.get();

        // Yesterday: refused with the toast, the editor stays open and the row is unchanged
        pickDate(editor, DateTime.now().minusDays(1));
        // Home with a date in the past shows toast_reminder_invalid and does not finish.
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(editor.getString(R.string.toast_reminder_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(tomorrowAt8(), ((Reminder) ReminderManager.getAllReminders().get(0)).date);

        // Two days ahead at 21:30, picked in a date picker that lived through a recreation:
        // the row and its alarm move
        editor.findViewById(R.id.edit_reminder_button_pickDate).performClick();
        idle();
        // recreate() rebuilds the editor while its date picker is open. The restored dialog
        // fragment is looked up again by tag in the new instance, and the editor reference is
        // replaced because the old instance is gone.
        editor = controller.recreate().get();
        idle();
        DatePickerDialog restored = (DatePickerDialog) ((DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("editreminder_datepicker")).getDialog();
        DateTime later = DateTime.now().plusDays(2);
        restored.updateDate(later.getYear(), later.getMonthOfYear() - 1, later.getDayOfMonth());
        restored.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        pickTime(editor, 21, 30);
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(editor.isFinishing());
        List<Reminder> all = ReminderManager.getAllReminders();
        // tomorrowAt8 plus one day is the same day as now plus two days, and withTime gives it the
        // 21:30 picked above.
        DateTime moved = tomorrowAt8().plusDays(1).withTime(21, 30, 0, 0);
        // Still exactly one row: the stored reminder was updated in place, not saved as a second
        // one.
        assertEquals(1, all.size());
        assertEquals(moved, all.get(0).date);
        assertEquals(moved.getMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());

        // Delete from its own editor removes the row and its alarm
        EditReminderActivity again = open(IntentHelper.createEditReminderIntent(
                RuntimeEnvironment.getApplication(), stored));
        // The intent built from stored opens the row that was just moved; deleting it returns
        // RESULT_OK and leaves neither rows nor alarms.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editreminder_delete));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(ReminderManager.getAllReminders().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
