/*
 * Runs after the pro check started by AutoBackup.checkMissedBackup; a non-pro result does nothing.
 * If no time is scheduled, or the scheduled time is not earlier than now, it reschedules at the
 * normal interval. Otherwise it schedules a backup five minutes out and logs the number of hours
 * missed to analytics.
 */
package com.lanletix.bgmonitor.database;

import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.EventAttribute;
import com.lanletix.bgmonitor.util.ProStatusCallback;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.TimeUtils;

import org.joda.time.DateTime;
import org.joda.time.Hours;

final class MissedBackupCallback extends ProStatusCallback {
    @Override
    protected final void onCheckComplete(boolean isPro) {
        if (!isPro) {
            return;
        }

        DateTime scheduledDateTime = AppPreferences.getAutobackupScheduledDatetime();
        DateTime currentDateTime = TimeUtils.now();
        if (scheduledDateTime == null || TimeUtils.compareDateTimes(scheduledDateTime, currentDateTime) >= 0) {
            AutoBackup.scheduleNextBackup();
            return;
        }

        // The scheduled backup was missed, so run one shortly.
        AutoBackup.scheduleBackup(false, 5 /* 5 minutes */);

        // Get the number of hours we missed.
        int hours = Hours.hoursBetween(scheduledDateTime, currentDateTime).getHours();

        AnalyticsHelper.trackEvent(AnalyticsEvent.Action,
                "Auto backup",
                "Background",
                "Auto backup - missed schedule",
                new EventAttribute("Auto backup # missed hours", hours));
    }
}
