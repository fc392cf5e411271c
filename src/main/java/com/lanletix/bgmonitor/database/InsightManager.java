package com.lanletix.bgmonitor.database;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanletix.bgmonitor.DataEvents;
import com.lanletix.bgmonitor.models.insight.Insight;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.receivers.InsightsReceiver;
import com.lanletix.bgmonitor.util.AlarmHelper;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.EventAttribute;
import com.lanletix.bgmonitor.util.TimeUtils;

import java.util.List;

public final class InsightManager {
    private static final String TAG = InsightManager.class.getSimpleName();

    private InsightManager() {
    }

    public static void reset() {
    }

    /**
     * Wrapper method which schedules (or reschedules, as necessary) all configured automated insight
     * computations.
     * @param context
     */
    public static void scheduleAll(Context context) {
        // Each type gets its own alarm (request code type + 1), so scheduling one type does not
        // cancel the other.
        scheduleInsight(context, 0);
        scheduleInsight(context, 1);
    }

    /**
     * Configures the next scheduled run of the requested automated insight computation.
     * @param context
     * @param type the insight period (0 or 1)
     */
    public static void scheduleInsight(Context context, int type) {
        // Unsupported types return without touching the alarm or the stored schedule.
        if (!Insight.isSupportedType(type)) {
            return;
        }
        org.joda.time.DateTime now = TimeUtils.now();
        org.joda.time.DateTime nextSchedule = null;
        switch (type) {
            case 0:
                org.joda.time.DateTime inThreeDays = now.plusDays(3);
                // The hour is 8 + floor(random * 15), so 8 through 22. Math.random() is below 1.0,
                // so for example 0.99 gives 8 + 14 = 22.
                nextSchedule = DateTimeUtils.withTimeOfDay(inThreeDays,
                        8 + (int) (Math.random() * 15.0), 0);// between 8am and 10pm
                break;
            case 1:
                // Steps forward one day at a time from the day after now, stopping at the first
                // day whose getDayOfWeek() is 7 (Sunday). This loop advances now.
                while (true) {// next Sunday
                    org.joda.time.DateTime nextDay = now.plusDays(1);
                    if (nextDay.getDayOfWeek() == org.joda.time.DateTimeConstants.SUNDAY) {
                        nextSchedule = DateTimeUtils.withTimeOfDay(nextDay, 21, 0);// 9pm
                        break;
                    } else {
                        now =  nextDay;
                    }
                }
                break;
            default:
                return;
        }
        if (Insight.isSupportedType(type)) {
            // now is re-read because the loop above may have advanced it.
            now = TimeUtils.now();
            org.joda.time.DateTime lastRun = AppPreferences.getInsightsScheduledDatetime(type);
            if (lastRun != null) {
                // A stored time that is already past means the run was missed. It is rescheduled
                // shortly, and the gap between lastRun and now is reported as missed hours.
                if (TimeUtils.compareDateTimes(lastRun, now) < 0) {
                    //last run should have occurred already; run again shortly
                    nextSchedule = now.plusMinutes(30);
                    int missedHours = org.joda.time.Hours.hoursBetween(lastRun, now).getHours();
                    AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Insights", "Background",
                            "Insights computation - missed schedule",
                            new EventAttribute("Insights computation # missed hours", missedHours));
                } else if (TimeUtils.compareDateTimes(lastRun, nextSchedule) < 0
                        || lastRun.toLocalDate().compareTo(nextSchedule.toLocalDate()) == 0) {
                    //keep the existing schedule if it is earlier or on the same day
                    nextSchedule = lastRun;
                }
            }
            Intent insightIntent = new Intent(context, InsightsReceiver.class);
            insightIntent.putExtra("insight_period", type);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type + 1, insightIntent, PendingIntent.FLAG_ONE_SHOT);
            // The matching PendingIntent is cancelled before rescheduling so that only one alarm
            // per type stays pending.
            AlarmHelper.cancelAlarm(context, pendingIntent);
            // Stored before scheduling so that the next call sees this time as lastRun.
            AppPreferences.setInsightsScheduledDatetime(type, TimeUtils.formatMinute(nextSchedule));
            AlarmHelper.scheduleInexact(context, nextSchedule, pendingIntent);
        }
    }

    public static void resetLastRun(int type) {
        AppPreferences.setInsightsScheduledDatetime(type, "");
    }

    /**
     * List all {@link Insight}s in the table, sorted by most recent first.
     * @param archived Set true to list archived insights; otherwise, active insights will be listed.
     * @return a list of insights
     */
    public static List listInsights(boolean archived) {
        return listInsightsLimited(archived,null);
    }

    /**
     * List up to the requested number of {@link Insight}s in the table, sorted by most recent first.
     * @param archived Set true to list archived insights; otherwise, active insights will be listed.
     * @param limit the maximum number desired entries
     * @return a list of insights, limited by the number requested
     */
    public static List listInsightsLimited(boolean archived, Integer limit) {
        // Rows come back without details. Linking fills BolusInsight.state and WeeklyInsight.data,
        // and throws IllegalStateException if two rows share a detail ID.
        List insights = InsightDao.listInsights(archived, limit);
        InsightLinker.linkInsightDetails(insights);
        return insights;
    }

    public static boolean saveInsight(Insight insight) {
        boolean result = false;
        // Only unsaved insights (null ID) that have a timestamp are written. An insight that
        // already has an ID returns false without any write.
        if (insight != null && insight.getDatabaseId() == null && insight.hasTimestamp()) {
            try {
                DatabaseHelper.getInstance().startTransaction();
                // Details are saved first, in the same transaction, because the insight row stores
                // their generated IDs.
                if (InsightLinker.saveInsightDetails(insight)) {
                    long databaseId = InsightDao.insertInsight(insight);
                    if (databaseId != -1) {
                        insight.setDatabaseId(databaseId);
                        DatabaseHelper.getInstance().markTransactionSuccessful();
                        DataEvents.markInsights();
                        result = true;
                    }
                }
            } finally {
                DatabaseHelper.getInstance().finishTransaction();
            }
        }
        return result;
    }

    /**
     * Save the provided list of Insights as a single transaction.  If any of the Insights cannot
     * be saved the entire transaction is considered a failure.
     * @param insights
     * @return
     */
    public static boolean saveInsights(List insights) {
        boolean result = false;
        // An empty list returns false without starting a transaction.
        if (!insights.isEmpty()) {
            try {
                DatabaseHelper.getInstance().startTransaction();
                result = true;
                //process all Insights even after a failure occurs
                for (Insight insight : (List<Insight>) insights) {
                    // The non-short-circuit &= still attempts every insight after a failure. Each
                    // saveInsight runs its own transaction inside this one, and the outer
                    // transaction is marked successful only if every save returned true.
                    result &= saveInsight(insight);
                }
                if (result) {
                    //all saves were successful
                    DatabaseHelper.getInstance().markTransactionSuccessful();
                    DataEvents.markInsights();
                }
            } finally {
                DatabaseHelper.getInstance().finishTransaction();
            }
        }
        return result;
    }

    public static boolean unarchiveInsight(Insight insight) {
        return setArchived(insight,false);
    }

    public static boolean archiveInsight(Insight insight) {
        return setArchived(insight,true);
    }

    private static boolean setArchived(Insight insight, boolean archived) {
        boolean result = false;
        if (insight != null && insight.getDatabaseId() != null) {
            // dismissed is set on the passed object before the update and stays set even if no row
            // is affected.
            insight.dismissed = archived;
            if (InsightDao.updateInsight(insight) > 0) {
                result = true;
            }
            if (result) {
                DataEvents.markInsights();
            }
        }
        return result;
    }

    public static boolean archiveByType(int type) {
        boolean result = false;
        if (!Insight.isSupportedType(type)) {
            return result;
        } else {
            int[] insightTypes = null;
            // Here type is the period, not an insight_type code. Period 0 archives bolus types 1
            // to 3, and period 1 archives weekly type 0.
            switch (type) {
                case 0:
                    // bolus insight types
                    insightTypes = new int[] { 1 , 2 , 3 };
                    break;
                case 1:
                    // weekly insight type
                    insightTypes = new int[] { 0 };
                    break;
            }
            if (InsightDao.archiveByType(insightTypes) > 0) {
                result = true;
            }
            if (result) {
                DataEvents.markInsights();
            }
        }
        return result;
    }

    public static boolean archiveAll() {
        boolean result = false;
        // null archives every row, whatever its type.
        if (InsightDao.archiveByType(null) > 0) {
            result = true;
        }
        if (result) {
            DataEvents.markInsights();
        }
        return result;
    }
}
