/*
 * Drives the Tools screen in Robolectric the way a user would, then checks what each job left
 * behind. The helpers pick dates in date picker dialogs, click buttons, confirm alert dialogs and
 * answer file choosers, all through the one activity built in setUp. After a click starts work,
 * the helpers let it run before the test reads toasts, report and backup files, database rows,
 * preferences or scheduled alarms. setUp prepares storage and task queueing first, then saves the
 * entries, and only then builds the activity.
 */
package com.lanletix.bgmonitor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.EntryDao;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.receivers.ReminderReceiver;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.FileUtils;
import com.lanletix.bgmonitor.util.TimeUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The Tools screen's jobs as a user runs them, over ten entries on three days (four on March 1st,
 * three on the 2nd, three on the 3rd, 100 to 109 mg/dL in that order), each with a photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {
    /**
     * Clears the static database, FileProvider, snackbar and billing singletons before each test,
     * because Robolectric gives every test a fresh application.
     */
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    /**
     * Built in setUp; every helper clicks, reads results and receives activity results through
     * this one instance.
     */
    private ToolsActivity tools;

    @Before
    public void setUp() throws Exception {
        // Links the database folder the app's backup code uses to this test's database folder, and
        // registers share and browse targets, before anything is saved or shown.
        ToolsTestSupport.prepareStorage();
        OverviewTestSupport.queueAsyncTasks();
        for (int i = 0; i < 10; i++) {
            // The ternary spreads the days: i 0 to 3 land on March 1, i 4 to 6 on March 2, and i 7
            // to 9 on March 3. The hour is 8 + i, so the last entry (i = 9) is 17:00 on March 3
            // with 100 + 9 = 109 mg/dL.
            ToolsTestSupport.saveEntry(new DateTime(2024, 3, i < 4 ? 1 : i < 7 ? 2 : 3, 8 + i, 0), 100 + i,
                    new byte[]{1, 2, 3});
        }
        // setup() takes the activity through create, start and resume, so its buttons can be found
        // and clicked.
        tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
    }

    private void click(int id) {
        tools.findViewById(id).performClick();
    }

    /**
     * month is 1-based here, as in the tests (3 for March).
     */
    private void pickDate(int buttonId, int year, int month, int day) {
        click(buttonId);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, hence month - 1.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through the main looper, so idling it runs the
        // date-set callback before the next step reads the chosen date.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** OK on the dialog the last click opened, then the task it starts. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the job finish before its toast or files are checked.
        OverviewTestSupport.settle();
    }

    /**
     * The user picks this file in the chooser that the button opened (a file Uri: Robolectric
     * reads content Uris only with java.io opened to it).
     */
    private void chooseFile(int buttonId, File file) {
        click(buttonId);
        // The recorded start carries the request code, and the result below is replayed with it so
        // the activity's result handling sees the chosen file.
        ShadowActivity.IntentForResult chooser = shadowOf(tools).getNextStartedActivityForResult();
        shadowOf(tools).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        OverviewTestSupport.settle();
    }

    private static List<Entry> entries() {
        // Spans all of 2024 with no filter, which covers every entry saved on the three March
        // days.
        return EntryManager.getEntriesBetween(null, new LocalDate(2024, 1, 1), new LocalDate(2024, 12, 31),
                null, EntryDao.ALL_COLUMNS, null);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The mg/dL cells of the report's entry rows. */
    private static List<String> reportedMgDl(File report) throws Exception {
        // readAll loads the whole report, including any summary rows that come before the entry
        // header.
        List<String[]> rows = new CSVReader(new FileReader(report)).readAll();
        String dateHeader = RuntimeEnvironment.getApplication().getString(R.string.export_entries_date);
        int header = 0;
        // Finds the header row by its first cell, the localized date header; if no row matches,
        // get fails with an index error and the test fails.
        while (!rows.get(header)[0].equals(dateHeader)) {
            header++;
        }
        List<String> mgDl = new ArrayList<>();
        // Reads rows until one has at most one cell, such as a blank line ending the entry block;
        // column 2 holds mg/dL.
        for (int row = header + 1; rows.get(row).length > 1; row++) {
            mgDl.add(rows.get(row)[2]);
        }
        return mgDl;
    }

    private static File backupFile(String suffix) {
        File[] files = FileUtils.getExternalDir("Backups").listFiles();
        // A backup with both options checked leaves exactly two files in the folder.
        assertEquals(2, files.length);
        // Returns the other file when the first one's name lacks the suffix, so the directory
        // listing order does not matter.
        return files[0].getName().endsWith(suffix) ? files[0] : files[1];
    }

    private static int reminderAlarms() {
        int count = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Counts only alarms whose pending intent targets ReminderReceiver, so any other alarm
            // the app schedules is not counted.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                    .equals(ReminderReceiver.class.getName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void reportOfTwoDaysHoldsTheirEntries() throws Exception {
        // March 2 to 3 holds entries i = 4 to 9, which are 104 to 109 mg/dL.
        pickDate(R.id.tools_button_fromdate, 2024, 3, 2);
        pickDate(R.id.tools_button_todate, 2024, 3, 3);
        click(R.id.tools_button_export);
        OverviewTestSupport.settle();

        // The report folder is named after today's ISO date, and the file after the two chosen
        // bounds.
        assertEquals(tools.getString(R.string.tools_export_result), toast());
        File report = new File(FileUtils.getExternalDir("Reports/" + DateFormatUtils.formatIsoDate(TimeUtils.now())),
                "Report-2024-03-02-2024-03-03.csv");
        // Rows run newest first: 109 at 17:00 on March 3 down to 104 at 12:00 on March 2.
        assertEquals(java.util.Arrays.asList("109", "108", "107", "106", "105", "104"), reportedMgDl(report));

        // One bound alone makes no report.
        tools.findViewById(R.id.tools_button_fromdate).performLongClick();
        // A long click cleared the from-date, so sharing is refused with the date-range toast and
        // no chooser starts.
        click(R.id.tools_button_export_share);
        assertEquals(tools.getString(R.string.tools_export_daterange), toast());
        assertNull(shadowOf(tools).getNextStartedActivity());
    }

    @Test
    public void backupThenDeleteAllThenRestoreBringsEntriesAndRemindersBack() throws Exception {
        Reminder reminder = new Reminder();
        // Two days ahead at 9:00, so the reminder's alarm lies in the future and can be scheduled
        // again after the restore.
        reminder.date = DateTime.now().plusDays(2).withTime(9, 0, 0, 0);
        assertTrue(ReminderManager.addReminder(reminder));
        // A marker value; restoring the settings backup must bring "before" back.
        AppPreferences.getSharedPreferences().edit().putString("tools_test", "before").commit();

        click(R.id.tools_button_backup);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks both list options, which yields the database file and the settings file found
        // below.
        options.getListView().performItemClick(null, 0, 0);
        options.getListView().performItemClick(null, 1, 1);
        confirm();
        assertEquals(tools.getString(R.string.tools_backup_result), toast());
        File databaseBackup = backupFile(".db");
        File settingsBackup = backupFile(".settings");

        // Shared, the same two kinds of file go to the chooser.
        click(R.id.tools_button_backup_share);
        confirm();
        // The chooser intent wraps the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(tools).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // No dates are picked, so every record is deleted: ten entries.
        click(R.id.tools_button_deleterecords);
        confirm();
        assertEquals("10 items deleted", toast());
        assertTrue(entries().isEmpty());
        // Removing the reminder still succeeds, so deleting records left it in place; removing it
        // here makes the restore the only thing that can bring its alarm back.
        assertTrue(ReminderManager.removeReminder(reminder.getDatabaseId()));
        assertEquals(0, reminderAlarms());
        // Changed after the backup, so only a settings restore can bring back "before".
        AppPreferences.getSharedPreferences().edit().putString("tools_test", "after").commit();

        // The restore must bring back all ten entries and reschedule the one reminder's alarm.
        chooseFile(R.id.tools_button_restore, databaseBackup);
        assertEquals(tools.getString(R.string.tools_restore_result), toast());
        assertEquals(10, entries().size());
        assertEquals(1, reminderAlarms());

        // A settings file is no database: its settings are restored instead.
        chooseFile(R.id.tools_button_restore, settingsBackup);
        assertEquals(tools.getString(R.string.tools_restore_result), toast());
        assertEquals("before", AppPreferences.getSharedPreferences().getString("tools_test", null));
    }

    @Test
    public void importOfTheSharedReportFillsAnEmptyDatabase() throws Exception {
        // With no dates picked the shared report holds all ten entries; it is written under the
        // cache directory rather than external storage.
        click(R.id.tools_button_export_share);
        OverviewTestSupport.settle();
        Intent send = shadowOf(tools).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream Uri's last segment is the report's file name inside today's cache report
        // folder.
        String shared = ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
        File report = new File(tools.getCacheDir(), "Reports/" + DateFormatUtils.formatIsoDate(TimeUtils.now())
                + "/" + shared);
        click(R.id.tools_button_deleterecords);
        confirm();

        // The import help text opens the import section of the online guide.
        click(R.id.tools_text_importhelp);
        assertEquals("http://www.app.example/gettingstarted.html#gettingstarted_import",
                shadowOf(tools).getNextStartedActivity().getDataString());
        chooseFile(R.id.tools_button_import, report);

        // Every row of the report imports into the emptied database.
        assertEquals("Imported 10 of 10 rows", toast());
        List<Entry> entries = entries();
        assertEquals(10, entries.size());
        // The newest entry comes first: i = 9 at 17:00 on March 3, with 109 mg/dL.
        assertEquals(new DateTime(2024, 3, 3, 17, 0), entries.get(0).dateTime);
        assertEquals(109, entries.get(0).bloodGlucose.mgDl);
    }

    @Test
    public void deletionsKeepToTheirDateRange() throws Exception {
        pickDate(R.id.tools_button_fromdate, 2024, 3, 2);
        pickDate(R.id.tools_button_todate, 2024, 3, 3);
        // With March 2 to 3 chosen, images are removed only from those days' six entries.
        click(R.id.tools_button_deleteimages);
        confirm();
        assertEquals(tools.getString(R.string.tools_deleteimages_result), toast());
        for (Entry entry : entries()) {
            // Only March 1 entries keep their photos.
            assertEquals(entry.dateTime.getDayOfMonth() == 1, entry.hasImage());
        }

        // A from-date after the to-date holds no day: nothing is deleted.
        pickDate(R.id.tools_button_todate, 2024, 3, 1);
        click(R.id.tools_button_deleterecords);
        confirm();
        assertEquals("0 items deleted", toast());
        // With one bound the deletion fails.
        tools.findViewById(R.id.tools_button_todate).performLongClick();
        // Only the from-date is set, so the job fails with the delete-fail toast.
        click(R.id.tools_button_deleterecords);
        confirm();
        assertEquals(tools.getString(R.string.tools_delete_fail), toast());
        // Cancelling the progress dialog cancels the deletion before it runs.
        tools.findViewById(R.id.tools_button_fromdate).performLongClick();
        click(R.id.tools_button_deleterecords);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the main looper is idled, not settled, so the progress dialog is up while the
        // deletion has not yet run.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.cancel();
        OverviewTestSupport.settle();
        assertFalse(progress.isShowing());
        // The cancelled deletion removed nothing: all ten entries remain.
        assertEquals(10, entries().size());
    }
}
