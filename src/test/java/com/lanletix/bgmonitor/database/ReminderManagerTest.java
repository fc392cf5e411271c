/*
 * Robolectric checks of ReminderManager and the alarm it sets. Saving a reminder stores its notes
 * and sets one alarm at the start of the reminder's minute. Advancing a repeating reminder moves
 * both its stored date and its alarm to the next checked weekday. nextMonday gives a future Monday
 * at 09:00:30, whose 30 seconds show the truncation to the minute. Alarms are read from the shadow
 * AlarmManager of the test application.
 */
package com.lanletix.bgmonitor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.lanletix.bgmonitor.models.Reminder;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    /**
     * Looked up again on each call from the running test application's alarm service.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
    }

    /** Next Monday at 09:00:30, always in the future. */
    private static DateTime nextMonday() {
        // Starts from tomorrow, so a run on a Monday gets the following Monday and never today.
        DateTime day = DateTime.now().withTime(9, 0, 30, 0).plusDays(1);
        while (day.getDayOfWeek() != 1) {
            day = day.plusDays(1);
        }
        return day;
    }

    @Test
    public void savedReminderSetsItsAlarm() {
        Reminder reminder = new Reminder();
        reminder.date = nextMonday();
        reminder.setNotes("Check BG");

        // addReminder reports true once the reminder is saved.
        assertTrue(ReminderManager.addReminder(reminder));

        // Read back by the id the save assigned, so the notes are checked from the database and
        // not from the object in hand.
        Reminder saved = ReminderManager.findReminder(reminder.getDatabaseId());
        assertEquals("Check BG", saved.notes);
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The alarm fires at the start of the reminder's minute
        assertEquals(reminder.date.withSecondOfMinute(0).getMillis(),
                alarms().getScheduledAlarms().get(0).getTriggerAtMs());
        assertEquals(ReminderManager.getReminderNotes().get(0), "Check BG");
    }

    @Test
    public void repeatingReminderMovesToItsNextWeekday() {
        Reminder reminder = new Reminder();
        reminder.date = nextMonday();
        // The flags are read Monday first, so the next set flag after Monday is two days on.
        reminder.repeatDays = "1,0,1,0,0,0,0"; // Monday and Wednesday
        ReminderManager.addReminder(reminder);

        // True means the reminder was moved to a later checked day.
        assertTrue(ReminderManager.advanceToNextDay(reminder));

        // Monday 09:00:30 becomes Wednesday 09:00:00, matching the alarm's rounding down to the
        // minute.
        DateTime wednesday = nextMonday().plusDays(2).withSecondOfMinute(0);
        assertEquals(wednesday.toLocalDate(),
                ReminderManager.findReminder(reminder.getDatabaseId()).date.toLocalDate());
        assertEquals(wednesday.getMillis(), alarms().getScheduledAlarms().get(0).getTriggerAtMs());
        // The moved alarm replaced the Monday one rather than adding a second.
        assertEquals(1, alarms().getScheduledAlarms().size());
    }
}
