package com.lanletix.bgmonitor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.OverviewActivity;
import com.lanletix.bgmonitor.activities.OverviewTestSupport;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.InsightManager;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.insight.BgBolusInsight;
import com.lanletix.bgmonitor.models.insight.Insight;
import com.lanletix.bgmonitor.models.insight.TimeBolusInsight;
import com.lanletix.bgmonitor.models.insight.WeeklyInsight;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.DateFormatUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The insight alarms as the app joins them: the alarm's broadcast reaches InsightsReceiver, which
 * sets the alarm again and starts InsightsService; the service stores the insights, sets the badge
 * count and posts the notification that opens the Insights page.
 */
@RunWith(RobolectricTestRunner.class)
public class InsightsServiceTest {
    @Rule public final DatabaseTestRule database = new DatabaseTestRule();

    private Application app;
    private ShadowAlarmManager alarms;
    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static void save(LocalDate day, int hour, int minute, int mgDl, double glucoseBolus) {
        Entry entry = new Entry();
        entry.dateTime = day.toDateTime(new org.joda.time.LocalTime(hour, minute));
        entry.setBloodGlucose(BloodGlucose.fromMgDl(mgDl));
        entry.glucoseBolus = glucoseBolus;
        assertTrue(EntryManager.saveEntry(entry, null));
    }

    /**
     * Eleven days: 110 at breakfast, 120 at lunch with a bolus, and at 15:00 a high 240 except
     * one day back and nine days back (140). Two days back breakfast is high as well, which
     * makes it the worst day of the week; one day back is the best.
     */
    private void saveElevenDays() {
        for (int back = 0; back < 11; back++) {
            LocalDate day = today.minusDays(back);
            save(day, 8, 0, back == 2 ? 230 : 110, 0);
            save(day, 12, 30, 120, 3);
            save(day, 15, 0, back == 1 || back == 9 ? 140 : 240, 0);
        }
    }

    /** Fires the pending insight alarm of the period, as the AlarmManager would, and runs the service it starts. */
    private void fireAlarm(int period) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(period);
        assertNotNull("alarm of period " + period, alarm);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InsightsService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(InsightsService.class, started).create().get().onHandleIntent(started);
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(int period) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("insight_period", -1) == period) {
                return alarm;
            }
        }
        return null;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** Opens the intent on the Insights page and returns the texts of each card, top first. */
    private static List<List<String>> insightCards(Intent intent) {
        OverviewTestSupport.queueAsyncTasks();
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class, intent).setup().get();
        OverviewTestSupport.settle();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS); // the arcs' animation
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.insights_recycler);
        List<List<String>> cards = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            cards.add(texts(recycler.getChildAt(i), new ArrayList<String>()));
        }
        return cards;
    }

    @Test
    public void threeDayAlarmStoresInsightsCountsThemAndNotifies() {
        saveElevenDays();
        InsightManager.scheduleAll(app);
        fireAlarm(0);

        List<Insight> insights = InsightManager.listInsights(false);
        assertEquals(2, insights.size());
        assertTrue(insights.get(0) instanceof BgBolusInsight);      // highs after the lunch bolus
        assertTrue(insights.get(1) instanceof TimeBolusInsight);    // highs from 15:00 to 17:59
        assertEquals(2, AppPreferences.getNumNewInsights());

        // The alarm is set again, three days ahead between 8:00 and 22:00.
        DateTime next = new DateTime(alarmFor(0).getTriggerAtMs());
        assertEquals(today.plusDays(3), next.toLocalDate());
        assertTrue(next.getHourOfDay() >= 8 && next.getHourOfDay() <= 22);
        assertNotNull(alarmFor(1));

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.notification_insight_3days_title),
                notification.extras.getString(Notification.EXTRA_TITLE));
        List<List<String>> cards = insightCards(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(2, cards.size());
        List<String> timeCard = cards.get(1);
        // The times carry the platform's narrow space before "PM".
        assertTrue(timeCard.toString(), timeCard.get(5).matches("82% of your readings between 3:00\\WPM and 6:00\\WPM were high\\."));
        assertTrue(timeCard.toString(), timeCard.contains("82% high") && timeCard.contains("18% in range"));
        assertTrue(cards.get(0).toString(), cards.get(0).contains("Highs around corrections"));
        // Opening the Insights page clears the badge count.
        assertEquals(0, AppPreferences.getNumNewInsights());
    }

    @Test
    public void weeklyAlarmStoresTheWeekWithItsBestAndWorstDay() {
        saveElevenDays();
        InsightManager.scheduleAll(app);
        fireAlarm(1);

        List<Insight> insights = InsightManager.listInsights(false);
        assertEquals(1, insights.size());
        WeeklyInsight week = (WeeklyInsight) insights.get(0);
        assertEquals(today.minusDays(1), week.data.bestDay.date);   // best day: all in range
        assertEquals(today.minusDays(2), week.data.worstDay.date);  // worst day: two highs of three
        assertEquals(7, week.data.thresholds.high);                   // 6 days at 15:00 and the worst breakfast
        assertEquals(1, AppPreferences.getNumNewInsights());

        // Set again for the Sunday after, at 21:00.
        DateTime next = new DateTime(alarmFor(1).getTriggerAtMs());
        assertEquals(7, next.getDayOfWeek());
        assertTrue(next.isAfter(DateTime.now().plusHours(1)) && next.isBefore(DateTime.now().plusDays(8)));
        assertEquals(21, next.getHourOfDay());

        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.notification_insight_weekly_title),
                notification.extras.getString(Notification.EXTRA_TITLE));
        List<String> card = insightCards(shadowOf(notification.contentIntent).getSavedIntent()).get(0);
        assertTrue(card.toString(), card.contains(DateFormatUtils.formatShortDate(today.minusDays(1))));
        assertTrue(card.toString(), card.contains(DateFormatUtils.formatShortDate(today.minusDays(2))));
        assertTrue(card.toString(), card.contains("100% in range"));
    }

    @Test
    public void withNoEntriesNothingIsStoredOrNotified() {
        AppPreferences.setNumNewInsights(4);
        InsightManager.scheduleAll(app);
        fireAlarm(0);
        fireAlarm(1);
        assertTrue(InsightManager.listInsights(false).isEmpty());
        assertTrue(notifications().isEmpty());
        assertEquals(0, AppPreferences.getNumNewInsights());
        assertNotNull(alarmFor(0));
        assertNotNull(alarmFor(1));
    }

    @Test
    public void aNewRunArchivesOnlyItsOwnPeriodAndTheSettingSilencesIt() {
        saveElevenDays();
        InsightManager.scheduleAll(app);
        fireAlarm(1);
        fireAlarm(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("bginsights_notifications", false).commit();
        fireAlarm(0);

        // The first 3-day insights are archived by the second run, the weekly one stays.
        List<Insight> active = InsightManager.listInsights(false);
        assertEquals(3, active.size());
        assertTrue(active.get(2) instanceof WeeklyInsight);
        assertEquals(2, InsightManager.listInsights(true).size());
        assertEquals(2, AppPreferences.getNumNewInsights());
        assertEquals(2, notifications().size());  // none for the run with the setting off

        // An intent without a period computes nothing and keeps the count.
        new InsightsService().onHandleIntent(new Intent());
        assertEquals(2, AppPreferences.getNumNewInsights());
        assertEquals(3, InsightManager.listInsights(false).size());
    }
}
