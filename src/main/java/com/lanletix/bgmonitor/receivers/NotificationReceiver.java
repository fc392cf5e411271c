/*
 * Shows one-off notifications selected by the "notification_type" extra. Only the first-launch
 * prompt is handled. It is shown only while no entries exist, and it opens the new-entry screen.
 */
package com.lanletix.bgmonitor.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.NotificationHelper;

public class NotificationReceiver extends WakeLockReceiver {

    @Override
    protected final void onReceiveIntent(Context context, Intent intent) {

        switch (intent.getStringExtra("notification_type")) {

            case "first_launch_create_entry":
                // If the user has already created an entry, the prompt and its analytics event are
                // both skipped.
                if (EntryManager.getNewestEntries().isEmpty()) {
                    final String category = "Onboarding";
                    final String action = "Shown";
                    final String label = "Onboarding - First launch create entry notification shown";
                    AnalyticsHelper.trackEvent(AnalyticsEvent.Action, category, action, label);

                    NotificationCompat.Builder builder = NotificationHelper.createBuilder(context);
                    builder.setCategory(Notification.CATEGORY_RECOMMENDATION);

                    builder = builder.setContentTitle(context.getString(R.string.notification_first_launch_create_entry_title))
                            .setContentText(context.getString(R.string.notification_first_launch_create_entry_message));

                    Intent i = IntentHelper.createNewEntryIntent(context);
                    // This flag lets the new-entry screen know it was opened from this
                    // notification.
                    i.putExtra("from_first_launch_create_entry_notification", true);
                    builder.setContentIntent(PendingIntent.getActivity(
                            context, (int)System.currentTimeMillis(), i, PendingIntent.FLAG_UPDATE_CURRENT));

                    NotificationHelper.showNotificationWithNewId(context, builder);
                }
                break;
            // Any other notification type is ignored.
            default:
                break;
        }
    }
}
