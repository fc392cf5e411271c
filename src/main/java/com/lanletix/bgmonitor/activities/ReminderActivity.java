/*
 * Shows a due reminder as a dialog over the lock screen and carries out the action chosen there or
 * straight from its notification. onCreate rejects an intent without a reminder that has a
 * database id, then handleIntent reads the dismiss, snooze and enter-BG flags; when none is set,
 * onResume builds the dialog. Dismissing deletes a one-off reminder, and snoozing reschedules it
 * or adds one through ReminderManager. Both then finish the activity and cancel the notification
 * keyed by the reminder's database id.
 */
package com.lanletix.bgmonitor.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.NotificationHelper;
import com.lanletix.bgmonitor.util.NumberUtils;
import com.lanletix.bgmonitor.util.TimeUtils;
import com.lanletix.bgmonitor.views.SpinnerController;
import com.lanletix.bgmonitor.views.dialogs.MessageDialog;

import org.joda.time.DateTime;

import java.text.ParseException;

public class ReminderActivity extends BaseActivity {

    private static final String TAG = ReminderActivity.class.getSimpleName();
    /**
     * Read once in onCreate from the "reminder" extra; onNewIntent does not replace it, so later
     * intents act on this same reminder.
     */
    private Reminder reminder;
    /**
     * Built on the first onResume and shown again on later resumes instead of being rebuilt.
     */
    private AlertDialog dialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before Lollipop the entry slides up, and finish plays the matching slide-down exit.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(R.anim.slide_up_enter, 0);
        }

        // These three flags wake the screen, show the activity over the lock screen and dismiss a
        // non-secure keyguard, so a reminder firing on a locked phone is seen at once.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        reminder = getIntent().getParcelableExtra("reminder");
        // Without a database id the reminder could neither be deleted nor matched to its
        // notification, so the activity closes at once.
        if (reminder == null || reminder.getDatabaseId() == null) {
            finish();
            return;
        }

        handleIntent(getIntent());
    }

    @Override public void finish() {
        super.finish();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(0, R.anim.slide_down_exit);
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    @Override protected void onResume() {
        // Hides a dialog still showing from before, then shows the one built earlier again, so
        // resumes do not stack dialogs.
        dismissDialog();

        if (dialog != null) {
            dialog.show();

        } else {
            MessageDialog builder = new MessageDialog(this);
            // Cancelable dialog with the app icon.
            builder.setCancelable(true);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(DateTimeUtils.formatTime(reminder.date));

            String notes = reminder.notes;
            if (!TextUtils.isEmpty(notes)) {
                builder.setMessage(notes);
            }

            View reminderView = LayoutInflater.from(this).inflate(R.layout.dialog_reminder, null);
            builder.setView(reminderView);

            Spinner spinner = (Spinner) reminderView.findViewById(R.id.dialog_reminder_spinner_snooze);
            // The snooze spinner starts at the interval index saved in preferences, the same index
            // handleIntent uses for a snooze from the notification.
            SpinnerController spinnerController = new SpinnerController(this, spinner, AppPreferences.getRemindersSnooze());

            SnoozeClickListener snoozeClickListener = new SnoozeClickListener(this, spinnerController);
            builder.setNegativeButton(R.string.reminders_snooze, snoozeClickListener);
            DismissClickListener dismissClickListener = new DismissClickListener(this);
            builder.setPositiveButton(R.string.menu_dismiss, dismissClickListener);
            // Cancelling with back or a touch outside goes to DismissCancelListener rather than
            // only closing the dialog.
            builder.setOnCancelListener(new DismissCancelListener(this));
            dialog = builder.create();
            dialog.show();
        }

        super.onResume();
    }

    @Override protected void onPause() {
        dismissDialog();
        super.onPause();
    }

    private void handleIntent(Intent intent) {
        // The flags are checked in order, so dismiss wins over snooze and snooze wins over BG
        // entry; an intent with none of them leaves the dialog to be shown in onResume.
        boolean isDismiss = intent.getBooleanExtra("reminder_dismiss", false);
        boolean isSnooze = intent.getBooleanExtra("reminder_snooze", false);
        boolean isBgEntry = intent.getBooleanExtra("reminder_enterbg", false);

        if (isDismiss) {
            closeReminder();

        } else if (isSnooze) {
            AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Reminder notification", "Press",
                "Reminder notification - snooze");
            // The saved preference is an index into INTERVAL_MINUTES, not a minute count.
            int duration = Reminder.INTERVAL_MINUTES[AppPreferences.getRemindersSnooze()];
            snooze(duration);

        } else if (isBgEntry) {
            // A null result means the notification reply was absent or did not parse, so the user
            // is sent to the full entry screen instead; either way the reminder is then closed.
            BloodGlucose bg = getGlucoseFromIntent(intent);
            if (bg != null) {
                AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Reminder notification", "Press",
                    "Reminder notification - enter BG");
                EntryManager.saveBloodGlucose(bg);

            } else {
                AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Reminder notification", "Press",
                    "Reminder notification - create entry");
                IntentHelper.openNewEntry(this);
            }

            closeReminder();
        }
    }

    private static BloodGlucose getGlucoseFromIntent(Intent intent) {
        BloodGlucose bg = null;
        // Results exist only when the notification's inline reply was used; the typed text is read
        // under the enterbg result key.
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        if (results != null) {
            CharSequence bgLevel = results.getCharSequence("reminder_enterbg_result");
            try {
                // The text is taken as an mmol value; a ParseException leaves bg null.
                bg = BloodGlucose.fromMmol(NumberUtils.parseDouble(bgLevel == null ? null : bgLevel.toString()));

            } catch (ParseException ignored) {}
        }

        return bg;
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void cancelNotification() {
        // Notifications are keyed by the reminder's database id.
        Long databaseId = reminder.getDatabaseId();
        if (databaseId != null) {
            NotificationHelper.cancelNotification(this, databaseId);
        }
    }

    final void closeReminder() {
        // Reminders that don't recur should be deleted when the user dismisses them.
        if (!reminder.isRepeating()) {
            ReminderManager.removeReminder(reminder.getDatabaseId());
        }

        finish();
        cancelNotification();
    }

    final void snooze(int duration) {
        // Despite its name, minuteFromNow is the current time plus duration minutes; with duration
        // 10 at 14:00 it is 14:10.
        DateTime minuteFromNow = TimeUtils.now().plusMinutes(duration);
        if (reminder.isRepeating()) {
            // A repeating reminder keeps its own schedule, and the snooze becomes a separate
            // one-off reminder with the same notes.
            saveReminder(minuteFromNow);

        } else {
            // If the reminder doesn't recur, reuse the current object and reschedule.
            reminder.date = minuteFromNow;

            // If we can't reschedule this alarm, save a new one.
            if (!ReminderManager.updateReminder(reminder, null)) {
                saveReminder(minuteFromNow);
            }
        }

        finish();
        cancelNotification();
    }

    private boolean saveReminder(DateTime minuteFromNow) {
        // Only the date and notes are copied, so the new reminder does not repeat; snooze ignores
        // the returned success flag.
        Reminder newReminder = new Reminder();
        newReminder.date = minuteFromNow;
        newReminder.setNotes(reminder.notes);
        return ReminderManager.addReminder(newReminder);
    }
}
