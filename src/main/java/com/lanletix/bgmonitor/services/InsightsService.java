/*
 * Computes glucose insights in the background for one of two periods chosen by the
 * "insight_period" extra, stores them, and may notify the user. Period 0 sorts the last eleven
 * days of entries into three-hour slots of the day and adds low and high trend insights. Period 1
 * builds one weekly summary from the last seven days. Older insights of the same type are archived
 * before the new ones are saved, and the saved count becomes the stored number of new insights. A
 * notification that opens the overview screen is shown only when something was saved and the
 * user's preference allows it.
 */
package com.lanletix.bgmonitor.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.OverviewActivity;
import com.lanletix.bgmonitor.database.EntryDao;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.InsightManager;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.insight.BolusInsight;
import com.lanletix.bgmonitor.models.insight.BgBolusInsight;
import com.lanletix.bgmonitor.models.insight.BolusInsightState;
import com.lanletix.bgmonitor.models.insight.CarbsBolusInsight;
import com.lanletix.bgmonitor.models.insight.TimeBolusInsight;
import com.lanletix.bgmonitor.models.insight.WeeklyInsight;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.EventAttribute;
import com.lanletix.bgmonitor.util.GlucoseStats;
import com.lanletix.bgmonitor.util.NotificationHelper;
import com.lanletix.bgmonitor.util.Statistics;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class InsightsService extends IntentService {
    private static final String TAG = InsightsService.class.getSimpleName();

    public InsightsService() {
        // The class's simple name becomes the name of the IntentService worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without an intent there is no period to read, so nothing is archived, saved or shown.
        if (intent == null) return;

        // Grows only after a store call reports success, so it stays 0 when saving fails or
        // nothing was built.
        int insightsSaved = 0;
        // A missing extra yields -1, which falls through to the default branch.
        final int insightPeriod = intent.getIntExtra("insight_period", -1);
        switch (insightPeriod) {
            case 0: {
                // Covers eleven calendar days ending today, ordered newest first by loadEntries.
                final List<Entry> entries = loadEntries(11);

                // Create bolus insights
                List<BolusInsight> bolusInsights = new ArrayList<>();
                // Eight slots of three hours cover all 24 hours. A slot's list is created only
                // when an entry falls into it, so empty slots stay null.
                final int groupSize = 3;
                List<Entry>[] dayGroups = new List[8];
                for (Entry entry: entries) {
                    if (GlucoseStats.isCountedEntry(entry)) {
                        // An entry at 14:30 gives 14 / 3 = 4, the 12:00 to 14:59 slot. An entry at
                        // 23:59 gives 7, the last slot.
                        int index = entry.dateTime.toLocalTime().getHourOfDay() / groupSize;
                        if (dayGroups[index] == null) {
                            dayGroups[index] = new ArrayList<>();
                        }
                        dayGroups[index].add(entry);
                    }
                }

                for (int i = 0; i < 8; i++) {
                    // Empty slots pass null here. A slot becomes an insight only when its summary
                    // comes back non-null and passes the reliability check.
                    BolusInsightState summary = Statistics.createSummary(dayGroups[i]);
                    if (summary != null && Statistics.isReliable(summary)) {
                        int startHour = i * groupSize;
                        // For i = 4 the range is 12:00 to 14:59, so consecutive slots never
                        // overlap.
                        summary.start = new LocalTime(startHour, 0);
                        summary.end = new LocalTime(startHour + groupSize - 1, 59);
                        BolusInsight insight = new TimeBolusInsight();
                        insight.state = summary;
                        bolusInsights.add(insight);
                    }
                }

                CarbsBolusInsight lowTrendInsight = Statistics.buildLowTrend(entries);
                BgBolusInsight highTrendInsight = Statistics.buildHighTrend(entries);

                // Runs even when no new insight was built, so earlier period-0 insights are
                // archived in every run.
                InsightManager.archiveByType(0);

                // Store insights
                List insights = new ArrayList<>();
                // The raw list mixes time, carbs and bg bolus insights so they can all be saved in
                // one call.
                insights.addAll(bolusInsights);
                if (lowTrendInsight != null) insights.add(lowTrendInsight);
                if (highTrendInsight != null) insights.add(highTrendInsight);
                // An empty list skips the store call and counts as nothing saved. Otherwise all
                // items count, but only if the call returns true.
                boolean result = !insights.isEmpty() && InsightManager.saveInsights(insights);
                insightsSaved += result ? insights.size() : 0;
                break;
            }
            case 1: {
                // Uses seven calendar days ending today.
                WeeklyInsight weeklyInsight = Statistics.buildSummary(loadEntries(7));
                InsightManager.archiveByType(1);
                boolean result = weeklyInsight != null && InsightManager.saveInsight(weeklyInsight);
                insightsSaved += result ? 1 : 0;
                break;
            }
            default:
                // An unknown period is logged, and the method returns before the analytics event,
                // the stored count and the notification.
                com.crashlytics.android.Crashlytics.log("InsightsService started with unknown insight period: " + insightPeriod);
                return;
        }

        // Tracked for both known periods, even when nothing was saved.
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Insights", "Background", "Insights computation - success",
                new EventAttribute("Insight period", insightPeriod));

        // Overwrites the stored count, so a run that saves nothing sets it to 0.
        AppPreferences.setNumNewInsights(insightsSaved);

        // If Insights notification option is on and new insights are saved,
        // then display an insights notification
        if (insightsSaved > 0 && AppPreferences.getBgInsightsNotifications()) {
            AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Insights", "Shown", "Insights notification - shown",
                    new EventAttribute("Insight period", insightPeriod));

            NotificationCompat.Builder builder = NotificationHelper.createBuilder(this);
            builder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);

            // Each period has its own title and message pair. Any other period leaves the
            // builder's defaults unchanged.
            switch (insightPeriod) {
                case 0:
                    builder.setContentTitle(getString(R.string.notification_insight_3days_title))
                            .setContentText(getString(R.string.notification_insight_3days_message));
                    break;
                case 1:
                    builder.setContentTitle(getString(R.string.notification_insight_weekly_title))
                            .setContentText(getString(R.string.notification_insight_weekly_message));
                    break;
                default:
                    break;
            }

            Intent notificationIntent = new Intent(this, OverviewActivity.class);
            // The overview screen reads these extras to learn that it was opened from this
            // notification and for which period.
            notificationIntent.putExtra("overview_opened_from_insight_notification", true);
            notificationIntent.putExtra("overview_insight_period", insightPeriod);
            // Request code 1 with FLAG_UPDATE_CURRENT reuses a matching pending intent and
            // replaces its extras, so the latest notification's period applies to it.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            NotificationHelper.showNotificationWithNewId(this, builder);
        }
    }

    /**
     * Loads the summary columns for dayCount calendar days ending today, newest first, with id as
     * the final tie-breaker. A dayCount of 7 starts the range at today minus 6.
     */
    private static List<Entry> loadEntries(final int dayCount) {
        final LocalDate today = DateFormatUtils.today();
        final LocalDate startDate = today.minusDays(dayCount - 1);
        final List<Entry> entries = EntryManager.getEntriesBetween(null,
                startDate, today, null, EntryDao.SUMMARY_COLUMNS, "date desc, time desc, _id desc");
        return entries;
    }
}
