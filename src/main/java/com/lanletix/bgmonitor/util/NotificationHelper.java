package com.lanletix.bgmonitor.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.bz;

import com.lanletix.bgmonitor.R;

/**
 * Helper class for notification-related functionality.
 */
public final class NotificationHelper {

    /**
     * Combines default lights, sound and vibration with the notification icon and the theme
     * primary color.
     */
    public static bz createBuilder(Context context) {
        bz builder = new bz(context)
                .a(R.drawable.ic_notification);
        builder.z = context.getResources().getColor(R.color.theme_primary);
        builder.j = 0;
        return builder
                .b(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .a();
    }

    public static void showNotification(Context context, bz builder, int notificationId) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, builder.b());
    }

    public static void showNotificationWithNewId(Context context, bz builder) {
        // The current time cast to int keeps only its low 32 bits, can be negative, and serves as
        // an id that differs per call, so each post adds a notification instead of replacing one.
        showNotification(context, builder, (int) System.currentTimeMillis());
    }

    /**
     * The reminder id is cast to int, so it matches only if the notification was shown with the
     * same cast id.
     */
    public static void cancelNotification(Context context, long reminderId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel((int) reminderId);
    }
}
