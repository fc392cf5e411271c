/*
 * Drives the meals preference screen through its time picker dialogs to check which meal times get
 * stored. The test opens the third preference header, then pick taps a preference, sets the picker
 * and presses a dialog button. A lunch start of 18:00 is refused with a toast and the stored value
 * stays. 10:30 is saved and shown as the summary, a dinner end of 23:30 is accepted, and a
 * cancelled pick changes nothing.
 */
package com.lanletix.bgmonitor.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.ListView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.PreferencesActivity;
import com.lanletix.bgmonitor.util.DateTimeUtils;

import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MealtimePreferenceTest {

    /** Taps the preference on its screen, sets the picker and presses the given dialog button. */
    private static void pick(PreferenceFragment screen, String key, int hour, int minute, int button) {
        MealtimePreference preference = (MealtimePreference) screen.findPreference(key);
        PreferenceScreen root = screen.getPreferenceScreen();
        // Clicking the preference's row at its position in the screen opens its dialog as a tap
        // would. The dialog and timePicker used below exist only after this.
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            if (root.getPreference(i) == preference) {
                root.onItemClick(null, null, i, i);
            }
        }
        preference.timePicker.setCurrentHour(hour);
        preference.timePicker.setCurrentMinute(minute);
        ((AlertDialog) preference.getDialog()).getButton(button).performClick();
        // Runs whatever the button click posted to the main looper before the caller checks the
        // results.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lunchStartAfterDinnerStartIsRefused() {
        // a 24-hour phone: Robolectric's 12-hour clock picker turns 23:30 into 11:30 on OK
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ListView headers = (ListView) activity.findViewById(R.id.preference_headers_listview);
        // Header position 2 opens the fragment tagged preferences_meals.
        // executePendingTransactions attaches it so the lookup finds it.
        headers.performItemClick(null, 2, 2);
        activity.getFragmentManager().executePendingTransactions();
        PreferenceFragment meals = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("preferences_meals");

        pick(meals, AppPreferences.lunchStartKey, 18, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.toast_prefs_meals_invalidtime), ShadowToast.getTextOfLatestToast());
        // The refused time leaves the earlier lunch start of 11:00 in place.
        assertEquals("11:00", AppPreferences.getLunchStart());

        // Clearing the recorded toasts lets the final assertNull show that none of the later picks
        // raised a toast.
        ShadowToast.reset();
        pick(meals, AppPreferences.lunchStartKey, 10, 30, DialogInterface.BUTTON_POSITIVE);
        assertEquals("10:30", AppPreferences.getLunchStart());
        assertEquals(DateTimeUtils.formatTime(new LocalTime(10, 30)), meals.findPreference(AppPreferences.lunchStartKey).getSummary());
        // dinner ends between dinner start and the next breakfast start, past midnight too
        pick(meals, AppPreferences.dinnerEndKey, 23, 30, DialogInterface.BUTTON_POSITIVE);
        assertEquals("23:30", AppPreferences.getDinnerEnd());
        // The negative button discards 20:00, so the 23:30 end stays.
        pick(meals, AppPreferences.dinnerEndKey, 20, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("23:30", AppPreferences.getDinnerEnd());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
