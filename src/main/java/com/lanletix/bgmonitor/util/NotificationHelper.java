/*
 * Builds notification builders with the app's icon, color, sound, light and vibration defaults,
 * and posts or cancels them through the system NotificationManager. Callers first get a builder
 * from createBuilder, add their content, then pass it to one of the show methods.
 * cancelNotification removes a notification by the int id it was posted under.
 */
package com.lanletix.bgmonitor.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.lanletix.bgmonitor.R;

/**
 * Helper class for notification-related functionality.
 */
public final class NotificationHelper {

    public static NotificationCompat.Builder createBuilder(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification);
        builder.setColor(context.getResources().getColor(R.color.theme_primary));
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // With auto-cancel on, tapping the notification also dismisses it.
        return builder
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true);
    }

    public static void showNotification(Context context, NotificationCompat.Builder builder, int notificationId) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, builder.build());
    }

    public static void showNotificationWithNewId(Context context, NotificationCompat.Builder builder) {
        // The id is the current time cut down to an int, so separate calls normally get different
        // ids and do not replace one another.
        showNotification(context, builder, (int) System.currentTimeMillis());
    }

    /**
     * The reminder id is cast to int, keeping only its low 32 bits. It matches only a notification
     * that was posted with that same int id.
     */
    public static void cancelNotification(Context context, long reminderId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel((int) reminderId);
    }
}
