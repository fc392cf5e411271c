/*
 * After boot, schedules again the work the app needs: every reminder, the next auto backup and any
 * pending insights. All of it runs inside WakeLockReceiver's wake lock.
 */
package com.lanletix.bgmonitor.receivers;

import android.content.Context;
import android.content.Intent;

import com.lanletix.bgmonitor.database.AutoBackup;
import com.lanletix.bgmonitor.database.InsightManager;
import com.lanletix.bgmonitor.database.ReminderManager;

public class BootReceiver extends WakeLockReceiver {

    @Override
    protected final void onReceiveIntent(Context context, Intent intent) {
        // A runtime failure while rescheduling reminders is logged to Crashlytics and swallowed,
        // so backup and insight scheduling still run.
        try {
            ReminderManager.rescheduleAll();
        } catch (RuntimeException ex) {
            com.crashlytics.android.Crashlytics.logException(ex);
        }

        // Schedule next auto backup.
        AutoBackup.scheduleNextBackup();

        // Schedule pending insights.
        InsightManager.scheduleAll(context);
    }
}
