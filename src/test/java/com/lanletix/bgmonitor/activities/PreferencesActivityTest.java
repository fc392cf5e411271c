/*
 * Exercises the settings screen: moving into each header's fragment, converting stored values when
 * the units change, keeping the low and high range apart, restoring defaults, and the pro-only and
 * auto backup switches with the storage permission flow. openHeader clicks a row of the header
 * list and runs the pending fragment transaction at once, so the fragment it returns is the one
 * just shown. stored reads the raw string preference, so the checks see what was persisted, not
 * only what a summary displays. Pro status is forced through ProStatusForTests in one test and
 * reset to null after every test.
 */
package com.lanletix.bgmonitor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.ProStatusForTests;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    /**
     * Row positions in the header list, used by openHeader as click indices.
     */
    private static final int BG = 0, BOLUS = 1, MEALS = 2, REMINDERS = 3, ADVANCED = 4;

    @After
    public void forgetPro() {
        ProStatusForTests.set(null);
    }

    private static BasePreferenceFragment openHeader(PreferencesActivity activity, int position) {
        ListView headers = (ListView) activity.findViewById(R.id.preference_headers_listview);
        headers.performItemClick(null, position, position);
        // Fragment commits are asynchronous; executing them here makes the clicked header's
        // fragment current before it is returned.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getCurrentBackStackFragment();
    }

    private static String stored(String key) {
        // The null default makes a key that was never written read as null.
        return AppPreferences.getPref(key, null);
    }

    @Test
    public void switchingUnitsConvertsTheStoredTargetsAndRatios() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        BasePreferenceFragment fragment = openHeader(activity, BG);
        assertEquals(activity.getString(R.string.prefs_bg_title), activity.getTitle());
        ListPreference units = (ListPreference) fragment.findPreference(AppPreferences.bgUnitsKey);

        units.setValue("1");
        assertEquals("10.0", stored(AppPreferences.bgRangeHighKey));
        assertEquals("5.6", stored(AppPreferences.bgTargetBreakfastKey));
        assertEquals("2.8", stored(AppPreferences.gratioDefaultKey)); // not on this screen
        assertEquals("10.0 mmol/L", fragment.findPreference(AppPreferences.bgRangeHighKey).getSummary());

        units.setValue("0");
        assertEquals("180", stored(AppPreferences.bgRangeHighKey));
        assertEquals("100", stored(AppPreferences.bgTargetBreakfastKey));
        assertEquals("50", stored(AppPreferences.gratioDefaultKey));

        activity.onBackPressed();
        // Back leaves the fragment and the title returns to the settings title.
        assertEquals(activity.getString(R.string.prefs_title), activity.getTitle());
        // every key a screen keeps current is on that screen
        for (int header : new int[]{BG, BOLUS, MEALS, REMINDERS, ADVANCED}) {
            // Each key a fragment reports through getPreferenceKeys must resolve on that same
            // fragment; the key is the assertion message, so a failure names it.
            BasePreferenceFragment screen = openHeader(activity, header);
            for (String key : screen.getPreferenceKeys()) {
                assertNotNull(key, screen.findPreference(key));
            }
            activity.onBackPressed();
        }
    }

    @Test
    public void lowAndHighRangeStayApartByTheMargin() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        BasePreferenceFragment fragment = openHeader(activity, BG);
        EditTextPreference low = (EditTextPreference) fragment.findPreference(AppPreferences.bgRangeLowKey);
        EditTextPreference high = (EditTextPreference) fragment.findPreference(AppPreferences.bgRangeHighKey);

        low.setText("200"); // above the high of 180: pulled 30 below it
        assertEquals("150", stored(AppPreferences.bgRangeLowKey));
        assertEquals("150 mg/dL", low.getSummary());
        high.setText("100"); // below the low of 150: pushed 30 above it
        assertEquals("180", stored(AppPreferences.bgRangeHighKey));
        high.setText("150"); // equal to the low is left alone
        assertEquals("150", stored(AppPreferences.bgRangeHighKey));
    }

    @Test
    public void restoreDefaultsResetsTheSettingsButKeepsTheCounters() {
        // Units and counters are set before the screen opens, so the reset has both settings to
        // undo and counters that must survive it; the one increment leaves the backup retry count
        // at 1.
        AppPreferences.getSharedPreferences().edit().putString(AppPreferences.bgUnitsKey, "1").commit();
        AppPreferences.setLaunchCount(7);
        AppPreferences.setRateDontShow(true);
        AppPreferences.incrementAutobackupRetryCount();
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        openHeader(activity, BG);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_prefs_restoredefaults));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the reset and the restart it posts.
        ShadowLooper.idleMainLooper();

        assertEquals(0, AppPreferences.getBgUnits());
        assertEquals("06:00", stored(AppPreferences.breakfastStartKey)); // XML defaults written again
        assertEquals(7, AppPreferences.getLaunchCount());
        assertTrue(AppPreferences.isRateDontShow());
        // The retry count goes back to 0 while the launch count of 7 and the rate flag survive.
        assertEquals(0, AppPreferences.getAutobackupRetryCount());
        assertTrue(activity.isFinishing());
        // After the reset the screen finishes and starts a fresh copy of itself.
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PreferencesActivity again = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // On a new instance, the setup menu item starts SetupActivity and finishes this screen.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.menu_prefs_setup));
        Intent setup = shadowOf(again).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void proOnlySwitchesAndAutoBackup() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        BasePreferenceFragment reminders = openHeader(activity, REMINDERS);
        Preference quietHours = reminders.findPreference(AppPreferences.remindersQuietHoursKey);
        // Without pro, the quiet hours switch is disabled and its summary says pro only.
        assertFalse(quietHours.isEnabled());
        assertEquals(activity.getString(R.string.prefs_pro_only), quietHours.getSummary());
        activity.onBackPressed();

        ProStatusForTests.set(true); // test-only: billing itself never answers pro
        BasePreferenceFragment advanced = openHeader(activity, ADVANCED);
        TwoStatePreference autoBackup = (TwoStatePreference) advanced.findPreference(AppPreferences.advancedAutobackupKey);
        // With pro forced, the auto backup switch on the advanced screen is enabled.
        assertTrue(autoBackup.isEnabled());

        // without storage permission: asked for, and a refusal turns auto backup off again
        autoBackup.setChecked(true);
        // Turning the switch on without the permission requests storage write access first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with a denial: the screen shows the permission toast, turns the
        // preference off and leaves no scheduled time.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.toast_external_storage_permission_required), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.isAdvancedAutobackup());
        assertNull(AppPreferences.getAutobackupScheduledDatetime());

        autoBackup.setChecked(true);
        // A grant on the second try stores a scheduled time and sets an alarm; turning the switch
        // off clears that time.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(AppPreferences.getAutobackupScheduledDatetime());
        assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        autoBackup.setChecked(false);
        assertNull(AppPreferences.getAutobackupScheduledDatetime());

        // with the permission held, turning it on schedules at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is now held by the application, so no request step comes between the
        // switch and the scheduling.
        autoBackup.setChecked(true);
        assertNotNull(AppPreferences.getAutobackupScheduledDatetime());
    }
}
