/*
 * Schedules and cancels wall-clock alarms that wake the device, using AlarmManager. Both
 * scheduling methods use the AllowWhileIdle call on Android 6.0 and later, so the alarm can fire
 * in Doze, and the plain call before that.
 */
package com.lanletix.bgmonitor.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class AlarmHelper {

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The time is in epoch milliseconds, read as wall-clock time because the alarm type is
     * RTC_WAKEUP.
     */
    public static void scheduleExact(Context context, long time, PendingIntent alarmIntent) {
        AlarmManager alarmManager = getAlarmManager(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        }
    }

    /**
     * Takes a Joda DateTime instead of millis. The system may deliver this alarm later than
     * requested so it can batch alarms.
     */
    public static void scheduleInexact(Context context, org.joda.time.DateTime time, PendingIntent alarmIntent) {
        long millis = time.getMillis();
        AlarmManager alarmManager = getAlarmManager(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, millis, alarmIntent);
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, alarmIntent);
        }
    }

    /**
     * Cancels any alarm whose PendingIntent matches this one.
     */
    public static void cancelAlarm(Context context, PendingIntent alarmIntent) {
        AlarmManager alarmManager = getAlarmManager(context);
        alarmManager.cancel(alarmIntent);
    }

}
