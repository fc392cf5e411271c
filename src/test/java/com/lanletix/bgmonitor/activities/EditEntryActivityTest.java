/*
 * Tests the glucose, insulin and exercise editors under Robolectric against the test database. It
 * covers saving on back or home, discarding an empty form, input that depends on the units,
 * decimal commas, deleting and sharing, reminders attached in the form, and automatic reminders.
 * Activities come from EditorTestSupport's start and controller. Because Robolectric launches
 * nothing, results are passed between activities by hand with receiveResult. The stored helper
 * writes entries before an editor opens them, and rows counts what actually reached the table.
 */
package com.lanletix.bgmonitor.activities;

import static com.lanletix.bgmonitor.activities.EditorTestSupport.controller;
import static com.lanletix.bgmonitor.activities.EditorTestSupport.settle;
import static com.lanletix.bgmonitor.activities.EditorTestSupport.start;
import static com.lanletix.bgmonitor.activities.EditorTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.support.v7.widget.RecyclerView;
import android.os.Bundle;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.DatabaseHelper;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.EntryTagService;
import com.lanletix.bgmonitor.database.InsulinTypeManager;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.database.TagManager;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.models.Tag;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.ProStatusForTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EditEntryActivityTest {
    /**
     * Every test reads or writes rows through the managers, so each one runs under this rule.
     */
    @Rule public final DatabaseTestRule db = new DatabaseTestRule();

    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    /**
     * The asserts inside make the test fail at once if the set-up save does not succeed.
     */
    private static Entry stored(int mgDl, double carbs) {
        Entry entry = new Entry();
        entry.setBloodGlucose(BloodGlucose.fromMgDl(mgDl));
        entry.setCarbs(carbs);
        assertTrue(EntryManager.saveEntry(entry, null));
        return entry;
    }

    /**
     * Counts rows straight in the entries table, not through a manager, so a test can prove that
     * nothing at all was written.
     */
    private static long rows() {
        long rows = DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance().getWritableDatabase(), "entries");
        DatabaseHelper.getInstance().close();
        return rows;
    }

    /**
     * Uses the same helper the app uses to open an existing entry, so the editor loads the entry
     * as it would in the app.
     */
    private static Intent editIntent(Entry entry) {
        return IntentHelper.createEntryIntent(RuntimeEnvironment.getApplication(), entry);
    }

    @Test
    public void glucoseEntryFromTheFabSheetIsSavedWithTwoTagsAndListed() {
        AppPreferences.getOrInitFirstLaunchDate();
        TagManager.addTag(new Tag("Lunch"));
        TagManager.addTag(new Tag("Sport"));
        ActivityController<OverviewActivity> shown = controller(OverviewActivity.class, null);
        OverviewActivity overview = shown.get();
        overview.findViewById(R.id.entries_fab_sheet_edit_entry).performClick();
        Intent opened = shadowOf(overview).getNextStartedActivity();

        EditEntryActivity editor = start(EditEntryActivity.class, opened);
        field(editor, R.id.edit_entry_edittext_bg).setText("120");
        field(editor, R.id.edit_entry_edittext_carbs).setText("45");
        // The tag list lives on page 0 of the pager; settle lets the page's list be laid out
        // before its children are clicked.
        editor.viewPager.setCurrentItem(0);
        settle();
        RecyclerView tags = (RecyclerView) editor.findViewById(R.id.recycler_tags);
        // The children at 1 and 2 are clicked, and exactly two tags are expected to be stored with
        // the entry.
        tags.getChildAt(1).performClick();
        tags.getChildAt(2).performClick();
        // Home saves a non-empty new entry and finishes with RESULT_OK.
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(1, rows());
        Entry saved = EntryManager.getEntry(1L);
        assertEquals(120, saved.bloodGlucose.mgDl);
        assertEquals(45.0, saved.carbs, 0.0);
        // The result carries the new row's id under "edit_created_entry_id", so the caller can
        // find the entry just made.
        assertEquals(saved.getDatabaseId().longValue(),
                shadowOf(editor).getResultIntent().getLongExtra("edit_created_entry_id", -1));
        assertEquals(2, EntryTagService.getEntryTags(saved.getDatabaseId()).size());

        // Pausing before the result is delivered and resuming after it mirrors the overview
        // sitting in the background while the editor is open.
        shown.pause();
        shadowOf(overview).receiveResult(opened, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shown.resume();
        settle();
        String row = texts(overview.findViewById(R.id.recycler_entries));
        String rowTags = texts(overview.findViewById(R.id.entries_listitem_layout_tags));
        // Default units are mg/dL, so the row shows "120 mg/dL"; the tags are checked by their
        // initials, L and S.
        assertTrue(row, row.contains("120 mg/dL") && row.contains("45 g"));
        assertTrue(rowTags, rowTags.contains("L\n") && rowTags.contains("S\n"));
    }

    @Test
    public void reopenedEntrySavesItsChangedCarbsAlsoAfterARecreation() {
        Entry entry = stored(120, 45);
        // A tag is attached before the editor opens, so the test can check that saving the edited
        // entry keeps exactly that one tag.
        assertTrue(EntryTagService.updateEntryTags(entry, java.util.Collections.singletonList(tag("Lunch"))));
        ActivityController<EditEntryActivity> shown = controller(EditEntryActivity.class, editIntent(entry));
        // An opened entry's form is resized, not covered, when the keyboard comes up.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                shown.get().getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        EditText carbs = field(shown.get(), R.id.edit_entry_edittext_carbs);
        assertEquals("45", carbs.getText().toString());
        carbs.setText("50");
        // recreate destroys the activity and builds a new one, so the typed 50 must come back
        // through saved state; shown.get() then returns the new instance.
        shown.recreate();
        settle();
        EditEntryActivity editor = shown.get();
        assertEquals("50", field(editor, R.id.edit_entry_edittext_carbs).getText().toString());
        // Back on an existing entry saves the change to the same row instead of adding a new one.
        editor.onBackPressed();

        assertTrue(editor.isFinishing());
        assertEquals(50.0, EntryManager.getEntry(entry.getDatabaseId()).carbs, 0.0);
        assertEquals(120, EntryManager.getEntry(entry.getDatabaseId()).bloodGlucose.mgDl);
        // An edited entry is not a new one, so no created id is returned.
        assertFalse(shadowOf(editor).getResultIntent().hasExtra("edit_created_entry_id"));
        assertEquals(1, EntryTagService.getEntryTags(entry.getDatabaseId()).size());
    }

    /**
     * Returns the id that addTag gives the tag once it is stored.
     */
    private static Long tag(String name) {
        Tag tag = new Tag(name);
        assertTrue(TagManager.addTag(tag));
        return tag.getDatabaseId();
    }

    @Test
    public void insulinAndExerciseEntriesAreSavedWithTheirFields() {
        InsulinType rapid = new InsulinType("Rapid");
        assertTrue(InsulinTypeManager.saveInsulinType(rapid));
        EditInsulinEntryActivity insulin = start(EditInsulinEntryActivity.class, null);
        Spinner types = (Spinner) insulin.findViewById(R.id.edit_spinner_insulin);
        // With one saved type the spinner has two items; index 1 is Rapid, which the insulinId
        // assert confirms.
        assertEquals(2, types.getCount());
        types.setSelection(1);
        field(insulin, R.id.edit_edittext_insulin_amount).setText("4");
        insulin.onBackPressed();
        assertTrue(insulin.isFinishing());

        EditExerciseActivity exercise = start(EditExerciseActivity.class, null);
        field(exercise, R.id.edit_exercise_edittext_activity).setText("running");
        field(exercise, R.id.edit_exercise_edittext_amount).setText("30");
        field(exercise, R.id.edit_exercise_edittext_units).setText("min");
        exercise.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(exercise.isFinishing());

        // Both editors save on leaving, so ids 1 and 2 follow the order of saving.
        assertEquals(2, rows());
        Entry insulinEntry = EntryManager.getEntry(1L);
        Entry exerciseEntry = EntryManager.getEntry(2L);
        // Each editor stores its own entryType value, so the two entries are told apart by it.
        assertEquals(3, insulinEntry.entryType);
        assertEquals(4.0, insulinEntry.getInsulinAmount(), 0.0);
        assertEquals(rapid.getDatabaseId(), insulinEntry.insulinId);
        assertEquals(1, exerciseEntry.entryType);
        assertEquals("running", exerciseEntry.exerciseActivity);
        assertEquals(30.0, exerciseEntry.exerciseAmount, 0.0);
        assertEquals("min", exerciseEntry.exerciseUnits);
    }

    @Test
    public void emptyNewEntryIsDiscardedWithoutARow() {
        EditEntryActivity editor = start(EditEntryActivity.class, null);
        // Back with nothing typed discards the form and writes no row.
        editor.onBackPressed();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(0, rows());
    }

    @Test
    public void fieldsFollowTheUnitsAndAnInvalidEntryIsRefusedWithTheFormsMessage() {
        EditEntryActivity mgdl = start(EditEntryActivity.class, null);
        EditText bg = field(mgdl, R.id.edit_entry_edittext_bg);
        // In mg/dL the field takes whole numbers only and cuts the typed 1200 down to 120.
        bg.setText("1200");
        assertEquals("120", bg.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, bg.getInputType());
        // Switching the units preference to "1" changes the field of the next editor: "12.55"
        // keeps one decimal place and becomes "12.5".
        AppPreferences.getSharedPreferences().edit().putString(AppPreferences.bgUnitsKey, "1").commit();
        EditEntryActivity mmol = start(EditEntryActivity.class, null);
        bg = field(mmol, R.id.edit_entry_edittext_bg);
        bg.setText("12.55");
        assertEquals("12.5", bg.getText().toString());
        assertTrue((bg.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0);

        EditExerciseActivity exercise = start(EditExerciseActivity.class, null);
        field(exercise, R.id.edit_exercise_edittext_activity).setText("running");
        // An exercise with an activity but no amount is refused, so back does not finish the
        // editor and only the form's message is shown.
        exercise.onBackPressed();
        assertFalse(exercise.isFinishing());
        assertEquals(exercise.getString(R.string.toast_exercise_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows());
    }

    @Test
    public void decimalCommaOfTheDevicesLocaleIsSavedAsItsValue() {
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma, so the field must parse "5,5" as 5.5. The
        // default locale is shared by the whole JVM, so finally puts it back even when the test
        // fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            EditEntryActivity editor = start(EditEntryActivity.class, null);
            field(editor, R.id.edit_entry_edittext_carbs).setText("5,5");
            editor.onBackPressed();
            assertEquals(5.5, EntryManager.getEntry(1L).carbs, 0.0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void deleteRemovesTheEntryOrHandsItsIdToTheCallerAndShareSendsItsText() {
        Entry kept = stored(99, 0);
        Entry removed = stored(120, 45);
        EditEntryActivity editor = start(EditEntryActivity.class, editIntent(removed));
        // By default delete removes the row itself and finishes with RESULT_OK, leaving only the
        // kept entry.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_delete));
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(1, rows());

        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "share.app";
        target.activityInfo.name = "share.app.Send";
        // A target for plain-text ACTION_SEND is registered, so the share has an app to go to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        editor = start(EditEntryActivity.class,
                editIntent(kept).putExtra("edit_parent_handles_delete", true));
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_share));
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser intent does; the
        // text includes the glucose value 99.
        Intent sent = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("99"));

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_delete));
        assertEquals(kept.getDatabaseId().longValue(),
                shadowOf(editor).getResultIntent().getLongExtra("edit_deleted_entry_id", -1));
        assertEquals(1, rows());

        EditEntryActivity fresh = start(EditEntryActivity.class, null);
        // Deleting an entry that was never saved just cancels and finishes.
        fresh.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_delete));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fresh).getResultCode());
        assertTrue(fresh.isFinishing());
    }

    @Test
    public void remindersAddedEditedAndRemovedInTheFormAreStoredWithTheEntry() {
        EditEntryActivity editor = start(EditEntryActivity.class, null);
        editor.findViewById(R.id.edit_text_addreminder).performClick();
        Intent asked = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditReminderActivity.class.getName(), asked.getComponent().getClassName());
        // The "startfrom_editentry" flag marks the reminder editor as opened from an entry form.
        assertTrue(asked.getBooleanExtra("startfrom_editentry", false));

        Reminder reminder = new Reminder();
        reminder.date = org.joda.time.DateTime.now().plusHours(2);
        reminder.setNotes("Check again");
        // The reminder comes back in the "reminder" extra and is shown in the form's list before
        // anything is saved.
        shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("reminder", reminder));
        android.view.ViewGroup rowsLayout = (android.view.ViewGroup) editor.findViewById(R.id.edit_layout_reminders);
        assertTrue(texts(rowsLayout).contains("Check again"));

        rowsLayout.getChildAt(0).performClick();
        asked = shadowOf(editor).getNextStartedActivity();
        // Reopening a listed reminder sets "editreminder_parent_handles_delete", so a delete there
        // is left to the entry form.
        assertTrue(asked.getBooleanExtra("editreminder_parent_handles_delete", false));
        reminder.setNotes("Check later");
        shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("reminder", reminder));
        editor.findViewById(R.id.edit_text_addreminder).performClick();
        Reminder dropped = new Reminder();
        dropped.date = org.joda.time.DateTime.now().plusHours(3);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("reminder", dropped));
        // After the edit and a second add the layout holds three children; removing child 1 leaves
        // two, and "Check later" is still among them.
        assertEquals(3, rowsLayout.getChildCount());
        rowsLayout.getChildAt(1).findViewById(R.id.edit_listitem_reminders_button_remove).performClick();
        assertEquals(2, rowsLayout.getChildCount());
        assertTrue(texts(rowsLayout).contains("Check later"));

        // A glucose value makes the form non-empty, so back saves the entry and its reminders.
        field(editor, R.id.edit_entry_edittext_bg).setText("180");
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals(1, rows());
        List reminders = ReminderManager.getAllReminders();
        // Only the edited reminder is stored; the removed one never reaches the table.
        assertEquals(1, reminders.size());
        assertEquals("Check later", ((Reminder) reminders.get(0)).notes);
    }

    /**
     * Stores a reminder of type 1, the kind the following test calls automatic, due the given
     * number of minutes from now, and returns its id.
     */
    private static long storedAutomaticReminder(int minutesFromNow) {
        Reminder reminder = new Reminder();
        reminder.type = 1;
        reminder.date = org.joda.time.DateTime.now().plusMinutes(minutesFromNow);
        assertTrue(ReminderManager.addReminder(reminder));
        return reminder.getDatabaseId();
    }

    @Test
    public void newGlucoseEntryDismissesShownAutomaticRemindersAndThoseDueWithin45Minutes() {
        long shown = storedAutomaticReminder(180);
        long dueSoon = storedAutomaticReminder(20);
        long later = storedAutomaticReminder(120);
        Bundle extras = new Bundle();
        extras.putBoolean("is_automatic_reminder", true);
        extras.putLong("reminder_id", shown);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the reminder's id, and its extras mark it as automatic
        // and point to that reminder.
        notifications.notify((int) shown, new Notification.Builder(app)
                .setSmallIcon(R.mipmap.ic_launcher).addExtras(extras).build());

        EditEntryActivity editor = start(EditEntryActivity.class, null);
        field(editor, R.id.edit_entry_edittext_bg).setText("150");
        editor.onBackPressed();

        assertTrue(editor.isFinishing());
        // Saving a glucose entry cancels the shown notification and deletes its reminder, even
        // though it was due in 180 minutes.
        assertEquals(0, shadowOf(notifications).size());
        assertNull(ReminderManager.findReminder(shown).getDatabaseId());
        // A reminder due in 20 minutes falls inside 45 minutes and is deleted; the one due in 120
        // minutes is kept. findReminder returns an object with a null id once a reminder is gone.
        assertNull(ReminderManager.findReminder(dueSoon).getDatabaseId());
        assertEquals(Long.valueOf(later), ReminderManager.findReminder(later).getDatabaseId());
    }

    @Test
    public void proUserGetsTheAutomaticLowGlucoseReminderSavedWithTheEntry() {
        // Low-glucose reminders are switched on and quiet hours off, so the time of day the test
        // runs at cannot hold the reminder back.
        AppPreferences.getSharedPreferences().edit()
                .putBoolean(AppPreferences.remindersLowBgKey, true)
                .putBoolean(AppPreferences.remindersQuietHoursKey, false).commit();
        ProStatusForTests.set(true);
        try {
            EditEntryActivity editor = start(EditEntryActivity.class, null);
            // Typing 60 adds the automatic low-glucose reminder to the form's list before saving;
            // settle lets that row appear before the list is read.
            field(editor, R.id.edit_entry_edittext_bg).setText("60");
            settle();
            String rows = texts(editor.findViewById(R.id.edit_layout_reminders));
            assertTrue(rows, rows.contains(AppPreferences.getRemindersLowBgNote()));
            editor.onBackPressed();
        } finally {
            // Clearing the pro status in finally keeps it from leaking into later tests.
            ProStatusForTests.set(null);
        }
        List reminders = ReminderManager.getAllReminders();
        assertEquals(1, reminders.size());
        Reminder automatic = (Reminder) reminders.get(0);
        assertEquals(1, automatic.type);
        // The automatic reminder is due 15 minutes after the entry's time; comparing only the
        // minute of the hour avoids any difference in seconds.
        assertEquals(EntryManager.getEntry(1L).dateTime.plusMinutes(15).getMinuteOfHour(), automatic.date.getMinuteOfHour());
    }
}
