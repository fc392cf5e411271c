package com.lanletix.bgmonitor.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.internal.SnackbarContentLayout;
import android.support.design.widget.Snackbar;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.listeners.SelectionActionModeCallback;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.database.ReminderManager;

import org.joda.time.DateTime;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/** Shared steps of the reminder tests (issue 10). */
final class ReminderTestSupport {
    private ReminderTestSupport() {
    }

    /** AsyncTasks run on the calling thread; their results arrive with the next idle(). */
    static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a reminder the way the editor does and returns it with its database id. */
    static Reminder saveReminder(DateTime date, String notes, String repeatDays) {
        Reminder reminder = new Reminder();
        reminder.date = date;
        reminder.setNotes(notes);
        reminder.repeatDays = repeatDays;
        if (!ReminderManager.addReminder(reminder)) {
            throw new AssertionError("reminder not saved: " + reminder);
        }
        return reminder;
    }

    static DateTime tomorrowAt8() {
        return DateTime.now().plusDays(1).withTime(8, 0, 0, 0);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
    }

    /** An app that takes text shares, so the share actions find a target. */
    static void installShareTarget() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.share";
        info.activityInfo.name = "com.example.share.ShareActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /** The action mode the list's contextual bar runs in, to pass to its menu handler. */
    static ActionMode actionModeOf(SelectionActionModeCallback callback) throws Exception {
        Field field = SelectionActionModeCallback.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(callback);
    }

    /** The undo button of the snackbar shown in the given coordinator. */
    static View snackbarAction(ViewGroup coordinator) {
        for (int i = coordinator.getChildCount() - 1; i >= 0; i--) {
            View child = coordinator.getChildAt(i);
            if (child instanceof Snackbar.SnackbarLayout) {
                return ((SnackbarContentLayout) ((ViewGroup) child).getChildAt(0)).getActionView();
            }
        }
        throw new AssertionError("no snackbar shown");
    }
}
