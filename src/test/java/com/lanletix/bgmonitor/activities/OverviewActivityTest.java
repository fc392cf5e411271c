/*
 * Drives the overview screen through a first launch and a returning user's session, checking which
 * activities it starts, which alarms it sets and what it stores. Each test calls
 * OverviewTestSupport.queueAsyncTasks before the activity is built, so the loads started at
 * creation are held in that queue until settle() runs them and their callbacks. The
 * DatabaseTestRule supplies the database, and AppPreferences values written before the build
 * decide which path the screen takes: the setup screen on a first launch, or the badge and the
 * changelog snackbar for a returning user. Fixed looper durations let delayed posts and animations
 * finish before the checks.
 */
package com.lanletix.bgmonitor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.receivers.NotificationReceiver;
import com.lanletix.bgmonitor.util.TimeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverviewActivityTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    /**
     * Walks the decor view's children from last to first, so the most recently added overlay is
     * found first; returns null when no tap target is attached, which the tests use to assert that
     * none is shown.
     */
    private static TapTargetView tapTarget(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return (TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The nav's first child holds one cell per item, and a cell with more than one child is read
     * as carrying its badge TextView second; a cell with only its icon gives "", so the empty
     * string means no badge.
     */
    private static String badge(OverviewActivity activity, int item) {
        ViewGroup cell = (ViewGroup) ((ViewGroup) activity.mBottomNav.getChildAt(0)).getChildAt(item);
        return cell.getChildCount() > 1 ? ((TextView) cell.getChildAt(1)).getText().toString() : "";
    }

    /**
     * Nothing is stored beforehand, so this is a first launch: setup must be the next started
     * activity, and the nudge alarm falls on tomorrow's date at minute of day 12 * 60 = 720, that
     * is 12:00.
     */
    @Test
    public void firstLaunchOpensSetupSetsTheNudgeAlarmAndPointsAtTheFab() {
        OverviewTestSupport.queueAsyncTasks();
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        OverviewTestSupport.settle();

        assertEquals(SetupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent nudge = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), nudge.getComponent().getClassName());
        assertEquals("first_launch_create_entry", nudge.getStringExtra("notification_type"));
        org.joda.time.DateTime nudgeAt = new org.joda.time.DateTime(alarm.triggerAtTime);
        assertEquals(TimeUtils.now().plusDays(1).toLocalDate(), nudgeAt.toLocalDate());
        assertEquals(12 * 60, nudgeAt.getMinuteOfDay());

        // Tapping the FAB's tap target opens the sheet, whose entry item then gets its own target
        TapTargetView fabTarget = tapTarget(activity);
        View fab = activity.findViewById(R.id.overview_fab);
        int[] own = new int[2];
        int[] target = new int[2];
        fabTarget.getLocationOnScreen(own);
        fab.getLocationOnScreen(target);
        // The ACTION_UP point is the FAB centre in the tap target's own coordinates: the
        // difference of the two screen origins plus half the FAB size, e.g. FAB origin (900,
        // 1600), target origin (0, 0) and a 112-pixel FAB give (956, 1656).
        fabTarget.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP,
                target[0] - own[0] + fab.getWidth() / 2f, target[1] - own[1] + fab.getHeight() / 2f, 0));
        // One second of looper time lets the target's dismissal finish, so it has left the decor
        // view when its parent is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(fabTarget.getParent());
        assertTrue(activity.mFabSheet.isSheetVisible());
        assertNotNull(tapTarget(activity));
        // The tap counts as one click on the add FAB in the stored preferences.
        assertEquals(1, AppPreferences.getOverviewAddFabClicks());
    }

    @Test
    public void returningUserGetsBadgeWhatsNewSheetEditorsRemindMeAndDrawer() throws Exception {
        // A stored first launch date makes this a returning user, so no setup is started; a last
        // version of 0 makes the running version newer, so the what's-new snackbar shows and the
        // stored version becomes 1.
        AppPreferences.getOrInitFirstLaunchDate();
        AppPreferences.setLastVersionRun(0);
        AppPreferences.setNumNewInsights(3);
        OverviewTestSupport.queueAsyncTasks();
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        // 500 ms of looper time lets the delayed badge post run; settle() then drains the queued
        // loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        OverviewTestSupport.settle();

        // No setup and no tap target; the insight badge shows after a moment
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(tapTarget(activity));
        // Item 0 shows the count of 3 new insights set above.
        assertEquals("3", badge(activity, 0));

        // What's new: the snackbar's action opens the changelog
        assertEquals(1, AppPreferences.getLastVersionRun());
        // The snackbar views are found by the design library's own ids.
        TextView message = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.message_version_updated), message.getText().toString());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        OverviewTestSupport.settle();
        assertNotNull(ShadowDialog.getLatestDialog());

        // The FAB sheet's four editors
        int[] items = {R.id.entries_fab_sheet_edit_reminder, R.id.entries_fab_sheet_edit_exercise,
                R.id.entries_fab_sheet_edit_insulin_entry, R.id.entries_fab_sheet_edit_entry};
        Class[] editors = {EditReminderActivity.class, EditExerciseActivity.class,
                EditInsulinEntryActivity.class, EditEntryActivity.class};
        // items and editors are paired by index; each round reopens the sheet with the FAB because
        // picking an item hides it, and 400 ms lets the hide finish before the sheet and the
        // started editor are checked.
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(R.id.overview_fab).performClick();
            assertTrue(activity.mFabSheet.isSheetVisible());
            activity.findViewById(items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertFalse(activity.mFabSheet.isSheetVisible());
            assertEquals(editors[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // The first entry comes back from the editor: "remind me" stores a daily reminder for tomorrow
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("edit_created_entry_id", 1L));
        OverviewTestSupport.settle();
        // The result carrying entry id 1 raised a snackbar; its action is the "remind me" step
        // that creates the one reminder checked below.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        OverviewTestSupport.settle();
        List<Reminder> reminders = ReminderManager.getAllReminders();
        assertEquals(1, reminders.size());
        // One flag per weekday, all seven set, so the reminder repeats every day.
        assertEquals("1,1,1,1,1,1,1", reminders.get(0).repeatDays);
        assertEquals(TimeUtils.now().plusDays(1).toLocalDate(), reminders.get(0).date.toLocalDate());
        assertEquals(activity.getString(R.string.reminder_onboarding_message), reminders.get(0).notes);

        // Insights tab clears the badge
        ((ViewGroup) activity.mBottomNav.getChildAt(0)).getChildAt(0).performClick();
        // Tapping the insights tab both empties the badge and resets the stored count to 0.
        OverviewTestSupport.settle();
        assertEquals("", badge(activity, 0));
        assertEquals(0, AppPreferences.getNumNewInsights());

        // Drawer items (a browser is installed for the help and feedback pages)
        android.content.ComponentName browser = new android.content.ComponentName("org.example.browser", "org.example.browser.Browser");
        // The component is added first and then given a VIEW filter with the DEFAULT category and
        // the https scheme, so the web pages opened by positions 8 and 9 resolve to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        ListView drawer = (ListView) activity.findViewById(R.id.start_drawer);
        // Each pair is a drawer position and the activity it starts; positions not listed here or
        // in the web loop below are not exercised.
        Object[][] targets = {{1, RemindersActivity.class}, {2, InsulinActivity.class}, {3, TagsActivity.class},
                {4, ToolsActivity.class}, {6, PreferencesActivity.class}, {7, ProInfoActivity.class}};
        for (Object[] target : targets) {
            int position = (Integer) target[0];
            // A null view is passed and the position doubles as the row id.
            drawer.performItemClick(null, position, position);
            // 200 ms of looper time runs whatever the click posted before the started intent is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class) target[1]).getName(), started.getComponent().getClassName());
        }
        for (int position : new int[]{8, 9}) {
            drawer.performItemClick(null, position, position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        }
        // Starting all these screens leaves the overview itself open.
        assertFalse(activity.isFinishing());
    }
}
