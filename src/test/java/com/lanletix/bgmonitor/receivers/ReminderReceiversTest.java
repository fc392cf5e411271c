/*
 * Exercises the receivers for reminders, device boot and the first launch notification, using
 * Robolectric's shadow alarm and notification managers on a test database. Reminders are added and
 * removed through ReminderManager, which schedules their alarms. Each test calls a receiver's
 * onReceive directly, then inspects the alarms left scheduled, through alarmTargets, or the
 * notifications posted. The tests check that boot restores the alarms, that the first launch nudge
 * appears only while no entry exists, and that a deleted reminder's alarm posts nothing.
 */
package com.lanletix.bgmonitor.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.EditEntryActivity;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Reminder;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiversTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Lists the short class name of the receiver each scheduled alarm targets, in the shadow's own
     * order, so positions match getScheduledAlarms.
     */
    private List<String> alarmTargets() {
        List<String> targets = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        }
        return targets;
    }

    @Test
    public void bootSetsTheAlarmsAgain() {
        Reminder reminder = new Reminder();
        // Tomorrow at 8:00 lies ahead, so adding the reminder schedules an alarm for it.
        reminder.date = DateTime.now().plusDays(1).withTime(8, 0, 0, 0);
        ReminderManager.addReminder(reminder);
        // A reboot loses every alarm
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }

        // After the cancel loop above, only the boot broadcast can bring the alarms back.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        List<String> targets = alarmTargets();
        assertEquals(3, targets.size()); // the reminder and both insight periods; no pro, no auto backup
        assertTrue(targets.contains(".receivers.ReminderReceiver"));
        // There are three targets and one of them is ReminderReceiver. The first and last
        // InsightsReceiver positions being one apart, as 0 and 1 or 1 and 2, therefore means
        // exactly two insights alarms.
        assertEquals(2, targets.lastIndexOf(".receivers.InsightsReceiver") - targets.indexOf(".receivers.InsightsReceiver") + 1);
        ShadowAlarmManager.ScheduledAlarm reminderAlarm = shadowOf(alarmManager).getScheduledAlarms()
                .get(targets.indexOf(".receivers.ReminderReceiver"));
        // The reminder's alarm fires at the reminder's own time, tomorrow at 8:00.
        assertEquals(reminder.date.getMillis(), reminderAlarm.getTriggerAtMs());
    }

    @Test
    public void firstLaunchNudgeOnlyWhileThereAreNoEntries() {
        // The notification_type extra selects the first launch nudge.
        Intent nudge = new Intent(context, NotificationReceiver.class)
                .putExtra("notification_type", "first_launch_create_entry");

        new NotificationReceiver().onReceive(context, nudge);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(context.getString(R.string.notification_first_launch_create_entry_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification opens the entry editor, flagged as coming from this
        // notification.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EditEntryActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("from_first_launch_create_entry_notification", false));

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The earlier notification was cleared so the size check below sees only new posts. One
        // saved reading is then enough for the nudge to post nothing.
        EntryManager.saveBloodGlucose(BloodGlucose.fromMgDl(110));
        new NotificationReceiver().onReceive(context, nudge);
        assertEquals(0, notifications.size());
    }

    @Test
    public void alarmOfADeletedReminderPostsNothing() {
        Reminder reminder = new Reminder();
        reminder.date = DateTime.now().plusHours(3);
        ReminderManager.addReminder(reminder);
        // The alarm's intent is captured before the reminder is removed, because the alarm could
        // still deliver it.
        Intent broadcast = shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).getSavedIntent();
        ReminderManager.removeReminder(reminder.getDatabaseId());

        new ReminderReceiver().onReceive(context, broadcast);
        // A bare intent carrying no reminder data posts nothing either.
        new ReminderReceiver().onReceive(context, new Intent(context, ReminderReceiver.class));

        assertEquals(0, notifications.size());
        // The list confirms the reminder was removed and not brought back by the receiver calls.
        assertTrue(ReminderManager.getAllReminders().isEmpty());
    }
}
