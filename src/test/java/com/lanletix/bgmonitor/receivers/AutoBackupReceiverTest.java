/*
 * Checks the auto backup alarm cycle against Robolectric's shadow alarm manager and a prepared
 * external storage, calling AutoBackupReceiver directly as the alarm manager would. setUp stores
 * one entry, switches auto backup on and sets pro status; tearDown clears that status again. fire
 * takes the pending backup alarm's intent, cancels that alarm and delivers the intent.
 * assertNextBackupIn then checks the one backup alarm left. The tests cover a normal backup with
 * pruning, a run without pro, hourly retries after a failed write, and a missed schedule found
 * when the overview screen starts.
 */
package com.lanletix.bgmonitor.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.lanletix.bgmonitor.activities.OverviewActivity;
import com.lanletix.bgmonitor.activities.ToolsTestSupport;
import com.lanletix.bgmonitor.database.AutoBackup;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.FileUtils;
import com.lanletix.bgmonitor.util.ProStatusForTests;
import com.lanletix.bgmonitor.util.TimeUtils;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Auto backup (a pro feature) with auto backup switched on at its default interval of seven days.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupReceiverTest {
    private static final long MINUTE = 60 * 1000L;
    /**
     * 604,800,000 ms, the interval expected between backups and the step in which the old files
     * below are aged.
     */
    private static final long WEEK = 7 * 24 * 60 * MINUTE;

    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ToolsTestSupport.prepareStorage();
        ToolsTestSupport.saveEntry(new DateTime(2024, 3, 2, 8, 0), 120, null);
        // commit writes synchronously, so the receiver sees auto backup switched on.
        AppPreferences.getSharedPreferences().edit().putBoolean(AppPreferences.advancedAutobackupKey, true).commit();
        ProStatusForTests.set(true);
    }

    @After
    public void tearDown() {
        // Null resets pro status so the next test does not start with the value set here.
        ProStatusForTests.set(null);
    }

    /**
     * Keeps only alarms whose saved intent targets AutoBackupReceiver, so other alarms the app
     * schedules do not count.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> backupAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                    .equals(AutoBackupReceiver.class.getName())) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    /** The one backup alarm is due in about this many milliseconds. */
    private static void assertNextBackupIn(long millis) {
        assertEquals(1, backupAlarms().size());
        long due = backupAlarms().get(0).getTriggerAtMs() - System.currentTimeMillis();
        // The due time is measured against the current clock and may differ from millis by less
        // than two minutes either way.
        assertTrue("due in " + due, Math.abs(due - millis) < 2 * MINUTE);
    }

    /** What the alarm manager does when the backup alarm goes off: the one-shot alarm is used up. */
    private void fire() {
        Intent intent = new Intent(context, AutoBackupReceiver.class);
        // With no pending alarm, a plain intent for the receiver is delivered instead.
        if (!backupAlarms().isEmpty()) {
            intent = shadowOf(backupAlarms().get(0).operation).getSavedIntent();
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(backupAlarms().get(0).operation);
        }
        new AutoBackupReceiver().onReceive(context, intent);
    }

    private static File[] autoBackups(final String suffix) {
        return FileUtils.getExternalDir("AutoBackups").listFiles(file -> file.getName().endsWith(suffix));
    }

    @Test
    public void alarmWritesBothBackupsPrunesOldOnesAndSetsTheNextAlarm() throws Exception {
        File dir = FileUtils.getExternalDir("AutoBackups");
        // Six pairs of .db and .settings files aged one to six weeks: old-0 is one week old, old-5
        // six weeks.
        for (int i = 0; i < 6; i++) {
            for (String suffix : new String[]{".db", ".settings"}) {
                File old = new File(dir, "old-" + i + suffix);
                assertTrue(old.createNewFile());
                old.setLastModified(System.currentTimeMillis() - (i + 1) * WEEK);
            }
        }
        AutoBackup.scheduleNextBackup();
        assertNextBackupIn(WEEK);

        fire();

        // Six old files plus the new backup make seven of each kind. Five remain, so the two
        // oldest, old-4 at five weeks and old-5 at six, are deleted while old-3 at four weeks
        // stays.
        assertEquals(5, autoBackups(".db").length);
        assertEquals(5, autoBackups(".settings").length);
        assertTrue(new File(dir, "old-3.db").exists());
        assertTrue(!new File(dir, "old-4.db").exists() && !new File(dir, "old-5.settings").exists());
        assertTrue(Math.abs(AppPreferences.getAutobackupLatestDatetime().getMillis() - System.currentTimeMillis()) < 2 * MINUTE);
        // fire cancelled the alarm it used, so the alarm found here was set by the receiver, a
        // week ahead again.
        assertNextBackupIn(WEEK);

        // Without pro the alarm writes nothing and sets nothing.
        for (File file : dir.listFiles()) {
            file.delete();
        }
        ProStatusForTests.set(false);
        // The alarm set after the first backup is consumed here, and the receiver sets none in its
        // place.
        fire();
        assertEquals(0, dir.listFiles().length);
        assertEquals(0, backupAlarms().size());
    }

    @Test
    public void failedBackupIsRetriedHourlyTenTimesThenAtTheInterval() {
        // With external storage unmounted, the backup write fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        fire();
        assertEquals(1, AppPreferences.getAutobackupRetryCount());
        // After the first failure the retry count is 1, and the next try is an hour away rather
        // than a week.
        assertNextBackupIn(60 * MINUTE);

        // Nine more failures bring the count to 10.
        for (int retry = 2; retry <= 10; retry++) {
            fire();
        }
        assertEquals(10, AppPreferences.getAutobackupRetryCount());
        // The eleventh failure stops the retries: the count resets to 0 and the weekly interval is
        // used again.
        fire();
        assertEquals(0, AppPreferences.getAutobackupRetryCount());
        assertNextBackupIn(WEEK);
    }

    @Test
    public void missedScheduleFoundAtStartBacksUpInFiveMinutes() {
        // A scheduled time three hours in the past counts as missed.
        AppPreferences.setAutobackupScheduledDatetime(TimeUtils.formatMinute(TimeUtils.now().minusHours(3)));

        // Starting the overview activity is enough for the missed schedule to be found.
        Robolectric.buildActivity(OverviewActivity.class).setup();

        assertNextBackupIn(5 * MINUTE);
    }
}
