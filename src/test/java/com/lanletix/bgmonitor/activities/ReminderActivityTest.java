/*
 * Robolectric tests that follow a reminder from its scheduled alarm to the user's answer. Each
 * test saves a reminder through ReminderTestSupport. It then fires the earliest scheduled alarm by
 * handing its saved broadcast straight to ReminderReceiver, and drives ReminderActivity through
 * the notification's content, delete or action PendingIntents. Afterwards it checks the stored
 * reminders, the next alarm, the posted notification and any saved entry. Since fire reads the
 * earliest alarm, a reminder can only be fired while its alarm is the next one due.
 */
package com.lanletix.bgmonitor.activities;

import static com.lanletix.bgmonitor.activities.ReminderTestSupport.alarms;
import static com.lanletix.bgmonitor.activities.ReminderTestSupport.idle;
import static com.lanletix.bgmonitor.activities.ReminderTestSupport.saveReminder;
import static com.lanletix.bgmonitor.activities.ReminderTestSupport.tomorrowAt8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.receivers.ReminderReceiver;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The shadow of the system notification manager, so tests can look up posted notifications by
     * id.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Fires the reminder's alarm: the broadcast its PendingIntent carries reaches the receiver. */
    private Notification fire(Reminder reminder) {
        // Takes the intent saved in the earliest alarm's PendingIntent; the next line fails the
        // test if that alarm belongs to another reminder, whose id would differ from this one's.
        Intent broadcast = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals((long) reminder.getDatabaseId(), broadcast.getLongExtra("reminder_id", -1));
        new ReminderReceiver().onReceive(context, broadcast);
        // Notifications are looked up under the reminder's database id narrowed to int, the same
        // id the later null checks use to prove the note was cancelled.
        return notifications().getNotification(reminder.getDatabaseId().intValue());
    }

    /**
     * Starts ReminderActivity with the intent a notification PendingIntent carries and runs it
     * through its setup lifecycle. The main looper is idled afterwards so that posted work, such
     * as showing the dialog or finishing, has run before the caller asserts.
     */
    private static ReminderActivity open(PendingIntent action) {
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class,
                shadowOf(action).getSavedIntent()).setup().get();
        idle();
        return activity;
    }

    /**
     * Titles are CharSequences, so they are compared with contentEquals rather than equals; a
     * missing action fails the test with an AssertionError naming it.
     */
    private static Notification.Action action(Notification notification, String title) {
        for (Notification.Action action : notification.actions) {
            if (title.contentEquals(action.title)) {
                return action;
            }
        }
        throw new AssertionError("no action " + title);
    }

    private static List<Reminder> stored() {
        return ReminderManager.getAllReminders();
    }

    @Test
    public void alarmPostsNoteAndDialogSnoozeMovesTheReminder() {
        Reminder reminder = saveReminder(tomorrowAt8(), "Check BG", "0,0,0,0,0,0,0");

        Notification notification = fire(reminder);
        assertEquals("Check BG", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(3, notification.actions.length); // create entry, enter BG (inline reply), snooze
        assertEquals(1, action(notification, context.getString(R.string.reminder_notification_enterbg))
                .getRemoteInputs().length);

        // Tapping the notification opens the dialog; snooze for 30 minutes
        ReminderActivity activity = open(notification.contentIntent);
        // Opening the content intent shows the reminder dialog, which is taken as the most recent
        // dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.dialog_reminder_spinner_snooze)).setSelection(2);
        // The negative button acts as snooze here, using the spinner choice made just above; the
        // assertions below expect position 2 to mean 30 minutes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(1, stored().size());
        // The int minutes are compared as doubles with a tolerance of 1, which absorbs the clock
        // moving between the snooze and this check.
        assertEquals(30, Minutes.minutesBetween(DateTime.now(), stored().get(0).date).getMinutes(), 1);
        // The alarm fires at the stored time cut down to the whole minute, so seconds and millis
        // are zeroed before comparing.
        assertEquals(stored().get(0).date.withSecondOfMinute(0).withMillisOfSecond(0).getMillis(),
                alarms().peekNextScheduledAlarm().getTriggerAtMs());
        assertNull(notifications().getNotification(reminder.getDatabaseId().intValue()));
    }

    @Test
    public void dailyReminderMovesToNextDayDismissKeepsItSnoozeAddsACopy() {
        // Cut to the whole minute so that plusDays(1) can be compared exactly with the stored date
        // and the alarm time.
        DateTime soon = DateTime.now().plusMinutes(2).withSecondOfMinute(0).withMillisOfSecond(0);
        Reminder daily = saveReminder(soon, "Insulin", "1,1,1,1,1,1,1");

        // With the screen off the reminder dialog is started as well
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        Notification notification = fire(daily);
        // The receiver starts the dialog from the application context, so the started activity is
        // read from the application's shadow.
        assertEquals(ReminderActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // Firing alone moves a daily reminder on by one day and schedules its next alarm, before
        // the user has answered at all.
        assertEquals(soon.plusDays(1), stored().get(0).date);
        assertEquals(soon.plusDays(1).getMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());

        // Swiping the notification away dismisses: a repeating reminder stays
        assertTrue(open(notification.deleteIntent).isFinishing());
        assertEquals(1, stored().size());
        assertEquals(soon.plusDays(1), stored().get(0).date);

        // Snooze from the notification (default 15 minutes) adds a one-off copy
        open(action(notification, context.getString(R.string.reminders_snooze)).actionIntent);
        List<Reminder> all = stored();
        assertEquals(2, all.size());
        // The snoozed copy is expected first in the stored list, ahead of the daily reminder a day
        // away; a 1-minute tolerance covers clock drift.
        assertEquals(15, Minutes.minutesBetween(DateTime.now(), all.get(0).date).getMinutes(), 1);
        assertEquals("Insulin", all.get(0).notes);
        assertEquals(false, all.get(0).isRepeating());
        assertEquals(soon.plusDays(1), all.get(1).date);
    }

    @Test
    public void valueEnteredFromNotificationSavesEntryAndEndsTheReminder() {
        Reminder reminder = saveReminder(tomorrowAt8(), "Check BG", "0,0,0,0,0,0,0");
        Notification notification = fire(reminder);

        // Inline reply "130": a 130 mg/dL entry, the one-off reminder is gone
        Notification.Action reply = action(notification, context.getString(R.string.reminder_notification_enterbg));
        // The reply intent is filled with the typed text under the "reminder_enterbg_result" key,
        // the way the notification system delivers an inline reply.
        Intent replyIntent = shadowOf(reply.actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence("reminder_enterbg_result", "130");
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), replyIntent, typed);
        Robolectric.buildActivity(ReminderActivity.class, replyIntent).setup();

        // The newest entry is cast to Entry because getNewestEntries is not typed as a list of
        // entries.
        Entry entry = (Entry) EntryManager.getNewestEntries().get(0);
        assertEquals(130, entry.bloodGlucose.mgDl);
        assertTrue(stored().isEmpty());
        assertNull(notifications().getNotification(reminder.getDatabaseId().intValue()));

        // "Create entry" without a typed value opens the entry editor instead
        Reminder next = saveReminder(tomorrowAt8(), "", "0,0,0,0,0,0,0");
        Notification plain = fire(next);
        // A reminder with empty notes falls back to the generic notification title.
        assertEquals(context.getString(R.string.notification_reminder_title),
                plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        ReminderActivity activity = open(action(plain, context.getString(R.string.menu_createentry)).actionIntent);
        assertEquals(EditEntryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The newest entry is still the 130 one, so opening the editor by itself saves nothing.
        assertEquals(130, ((Entry) EntryManager.getNewestEntries().get(0)).bloodGlucose.mgDl);
    }
}
