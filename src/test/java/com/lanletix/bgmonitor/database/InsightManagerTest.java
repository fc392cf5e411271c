/*
 * Robolectric checks of InsightManager.scheduleInsight against a schedule time already stored for
 * an insight period. Each case writes that time into AppPreferences, schedules, and finds the
 * resulting alarm on the shadow AlarmManager by the "insight_period" extra of its intent. The
 * helper also checks that the stored preference is rewritten to match the alarm, to the minute.
 * All cases run in one method against the same shadow alarm manager. Repeated schedules for a
 * period leave it a single alarm, so after periods 0 and 1 the final count is two.
 */
package com.lanletix.bgmonitor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.TimeUtils;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * How InsightManager.scheduleInsight treats the time stored from an earlier schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class InsightManagerTest {
    @Rule public final DatabaseTestRule database = new DatabaseTestRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's alarm service: alarms set by the code under test are recorded
     * here and can be read back instead of firing.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Stores the given time for the period, schedules it, and returns the trigger time of the one
     * alarm whose intent carries this period; a second match fails the test. The closing assertion
     * proves the preference and the alarm agree at minute precision after every call.
     */
    private DateTime scheduleAfterStored(int period, DateTime stored) {
        AppPreferences.setInsightsScheduledDatetime(period, TimeUtils.formatMinute(stored));
        InsightManager.scheduleInsight(app, period);
        DateTime alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            // The default of -1 lets an alarm without the extra fall through, since only periods 0
            // and 1 are looked up.
            if (shadowOf(scheduled.operation).getSavedIntent().getIntExtra("insight_period", -1) == period) {
                assertNull("one alarm per period", alarm);
                alarm = new DateTime(scheduled.triggerAtTime);
            }
        }
        assertEquals(TimeUtils.formatMinute(alarm), TimeUtils.formatMinute(AppPreferences.getInsightsScheduledDatetime(period)));
        return alarm;
    }

    @Test
    public void aMissedRunComesSoonAnEarlierOrSameDayScheduleIsKeptALaterOneReplaced() {
        DateTime now = TimeUtils.now();
        // Missed five hours ago: run again in 30 minutes.
        long inMinutes = (scheduleAfterStored(0, now.minusHours(5)).getMillis() - now.getMillis()) / 60000;
        // The millisecond gap divided by 60000 truncates, so a trigger 30 minutes out read a few
        // milliseconds late gives 29; the window allows a minute either way.
        assertTrue(inMinutes >= 29 && inMinutes <= 31);

        // Tomorrow is before the next 3-day run, so it stays.
        DateTime tomorrow = now.plusDays(1).withTime(10, 0, 0, 0);
        // Seconds and milliseconds are zeroed because the stored time passes through formatMinute;
        // tomorrow at 10:00:00.000 then compares equal.
        assertEquals(tomorrow, scheduleAfterStored(0, tomorrow).withSecondOfMinute(0).withMillisOfSecond(0));

        // Five days ahead is later: the 3-day schedule replaces it.
        DateTime replaced = scheduleAfterStored(0, now.plusDays(5));
        // Only the date is compared, so the time of day the 3-day run picks does not matter here.
        assertEquals(now.plusDays(3).toLocalDate(), replaced.toLocalDate());

        // Later on the same day as the next Sunday 21:00 still stays.
        DateTime sunday = scheduleAfterStored(1, now.plusDays(1));  // earlier: kept
        DateTime nextSunday = now.plusDays(1);
        // Joda numbers Sunday 7, so this walks from tomorrow to the first Sunday after today.
        while (nextSunday.getDayOfWeek() != 7) {
            nextSunday = nextSunday.plusDays(1);
        }
        DateTime lateSunday = nextSunday.withTime(23, 0, 0, 0);
        // 23:00 on that Sunday is after the 21:00 run but on the same day, and the stored time is
        // still kept.
        assertEquals(lateSunday, scheduleAfterStored(1, lateSunday).withSecondOfMinute(0).withMillisOfSecond(0));
        assertEquals(now.plusDays(1).withSecondOfMinute(0).withMillisOfSecond(0),
                sunday.withSecondOfMinute(0).withMillisOfSecond(0));

        // A period other than 0 and 1 sets nothing.
        InsightManager.scheduleInsight(app, 2);
        // Still one alarm for each of periods 0 and 1: rescheduling replaced each period's alarm,
        // and period 2 added none.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }
}
