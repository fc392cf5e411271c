/*
 * Turns a reminder alarm into a high-priority notification. It loads the reminder named by the
 * intent and builds the notification's dismiss, create-entry, optional inline-reply, snooze and
 * tap actions. Each action opens the reminder overlay with a different extra. It may also launch a
 * full-screen reminder when the screen is off. Finally it moves the reminder to its next day
 * through ReminderManager.
 */
package com.lanletix.bgmonitor.receivers;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.NotificationHelper;

public class ReminderReceiver extends WakeLockReceiver {

    /**
     * isInteractive is only reached after the version check below.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    protected final void onReceiveIntent(Context context, Intent intent) {

        long reminderId = intent.getLongExtra("reminder_id", -1);
        // A missing id ends handling with no notification.
        if (reminderId == -1) return;

        Reminder reminder = ReminderManager.findReminder(reminderId);
        // The stored record must exist and carry exactly the requested id. Otherwise nothing is
        // shown and the reminder is not advanced.
        if (reminder == null || reminder.getDatabaseId() == null || reminder.getDatabaseId() != reminderId) return;

        // Inline replies need Android N or later.
        boolean canUseInlineReplies = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

        final String title = context.getString(R.string.notification_reminder_title);
        final long notificationId = reminder.getDatabaseId();
        // The reminder's notes become the visible message.
        String message = reminder.notes;

        // The cast keeps the low 32 bits of the clock. Incrementing from there gives five distinct
        // request codes, so the five pending intents below don't replace each other. For example,
        // a base of 1000 yields 1001 to 1005.
        int requestCode = (int)System.currentTimeMillis();
        final int dismissRequestCode = ++requestCode;
        final int enterBgReplyRequestCode = ++requestCode;
        final int createEntryRequestCode = ++requestCode;
        final int snoozeRequestCode = ++requestCode;
        final int contentRequestCode = ++requestCode;

        NotificationCompat.Builder builder = NotificationHelper.createBuilder(context);

        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setCategory(Notification.CATEGORY_REMINDER);
        builder = builder.setContentTitle(title);
        // When notes exist, they become the title and the generic reminder title moves to the body
        // text.
        if (!TextUtils.isEmpty(message)) {
            builder.setContentTitle(message);
            builder.setContentText(title);
            builder.setTicker(message);
        }

        Uri soundUri = AppPreferences.getRemindersSoundUri();
        // setSound plays it on Notification.STREAM_DEFAULT (-1).
        builder.setSound(soundUri);

        // Lights are always on, and vibration is added only when the user enables it.
        if (AppPreferences.isRemindersVibrate()) {
            builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        } else {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }

        Intent dismissIntent = IntentHelper.createReminderOverlayIntent(context, reminder);
        dismissIntent.putExtra("reminder_dismiss", true);
        PendingIntent dismissPI = PendingIntent.getActivity(context, dismissRequestCode, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Swiping the notification away opens the overlay with the dismiss flag.
        builder.setDeleteIntent(dismissPI);

        Intent enterbgIntent = IntentHelper.createReminderOverlayIntent(context, reminder);
        enterbgIntent.putExtra("reminder_enterbg", true);
        PendingIntent enterbgPI = PendingIntent.getActivity(context, createEntryRequestCode, enterbgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.ic_notification_add, context.getString(R.string.menu_createentry), enterbgPI);

        // The reply action sends the same overlay flag as the create-entry action, plus the text
        // typed under the remote-input key.
        if (canUseInlineReplies) {
            Intent replyIntent = IntentHelper.createReminderOverlayIntent(context, reminder);
            replyIntent.putExtra("reminder_enterbg", true);
            PendingIntent replyPI = PendingIntent.getActivity(context, enterBgReplyRequestCode, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Action.Builder enterReply = new NotificationCompat.Action.Builder(R.drawable.ic_notification_add,
                context.getString(R.string.reminder_notification_enterbg), replyPI);

            // The overlay must read the typed value under this same key.
            RemoteInput.Builder remoteInputBuilder = new RemoteInput.Builder("reminder_enterbg_result");
            remoteInputBuilder.setLabel(context.getString(R.string.reminder_notification_enterbg_input));
            RemoteInput remoteInput = remoteInputBuilder.build();
            enterReply.addRemoteInput(remoteInput);

            NotificationCompat.Action replyAction = enterReply.build();
            builder.addAction(replyAction);
        }

        Intent snoozeIntent = IntentHelper.createReminderOverlayIntent(context, reminder);
        snoozeIntent.putExtra("reminder_snooze", true);
        PendingIntent snoozePI = PendingIntent.getActivity(context, snoozeRequestCode, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.ic_notification_alarm, context.getString(R.string.reminders_snooze), snoozePI);

        Intent overlayIntent = IntentHelper.createReminderOverlayIntent(context, reminder);
        PendingIntent pi = PendingIntent.getActivity(context, contentRequestCode, overlayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);

        // These extras let later code identify the reminder and whether it is automatic.
        Bundle extras = new Bundle();
        extras.putLong("reminder_id", notificationId);
        extras.putBoolean("is_automatic_reminder", reminder.isPrimaryType());
        builder.addExtras(extras);

        // The notification id is the reminder's database id, so a second alarm for the same
        // reminder replaces its earlier notification.
        NotificationHelper.showNotification(context, builder, (int)notificationId);

        if (AppPreferences.isRemindersWake()) {
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

            // Before KitKat Watch only isScreenOn exists, and later versions use isInteractive.
            boolean isScreenOn = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH ? pm.isScreenOn() : pm.isInteractive();
            // The full-screen reminder is launched only when the screen is off, and the
            // notification is still posted either way.
            if (!isScreenOn)
                context.startActivity(IntentHelper.createReminderIntent(context, reminder));
        }

        // Advancing happens after the notification is shown, and only for a reminder that passed
        // the checks above.
        ReminderManager.advanceToNextDay(reminder);
    }
}
