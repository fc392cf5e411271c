/*
 * Schedules the next automatic backup, but only after the pro-status check reports true.
 * onCheckComplete computes the next backup time from intervalType, cancels any pending backup
 * alarm and replaces it with an inexact one. It then stores the scheduled time, formatted to the
 * minute, in preferences.
 */
package com.lanletix.bgmonitor.database;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.receivers.AutoBackupReceiver;
import com.lanletix.bgmonitor.util.AlarmHelper;
import com.lanletix.bgmonitor.util.ProStatusCallback;
import com.lanletix.bgmonitor.util.TimeUtils;

final class AutoBackupScheduler extends ProStatusCallback {
    final int intervalType;
    final boolean immediate;

    AutoBackupScheduler(final int intervalType, final boolean immediate) {
        this.intervalType = intervalType;
        this.immediate = immediate;
    }

    /**
     * When proStatus is false nothing is scheduled, cancelled or saved, so an existing alarm stays
     * as it was.
     */
    @Override protected final void onCheckComplete(final boolean proStatus) {
        if (proStatus) {
            final org.joda.time.DateTime nextBackupTime = AutoBackup.getNextBackupDateTime(intervalType);
            // An immediate run keeps the retry count, so consecutive retries stay counted; a
            // regular reschedule starts it again from zero.
            if (!immediate) {
                AppPreferences.resetAutobackupRetryCount();
            }

            final Context context = BgMonitorApp.getAppContext();
            final Intent alarmIntent = new Intent(context, AutoBackupReceiver.class);
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_ONE_SHOT);

            // The cancel uses the same receiver intent and request code 1 as the new alarm, so it
            // removes the previously scheduled backup and at most one such alarm stays pending.
            AlarmHelper.cancelAlarm(context, pendingIntent);
            AlarmHelper.scheduleInexact(context, nextBackupTime, pendingIntent);

            AppPreferences.setAutobackupScheduledDatetime(TimeUtils.formatMinute(nextBackupTime));
        }
    }
}
