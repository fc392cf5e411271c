/*
 * Checks under Robolectric that the running application is BgMonitorApp and that starting it
 * writes the preference defaults into SharedPreferences, then that the reminder getters return
 * their own fallbacks once the store is empty.
 */
package com.lanletix.bgmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.lanletix.bgmonitor.preferences.AppPreferences;

import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BgMonitorAppTest {

    @Test
    public void onCreateAppliesTheXmlDefaults() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BgMonitorApp);
        SharedPreferences prefs = AppPreferences.getSharedPreferences();
        // List and time preferences are stored as strings, so they are read with getString; a null
        // default makes a missing key fail the assert.
        assertEquals("0", prefs.getString(AppPreferences.bgUnitsKey, null));
        assertEquals("06:00", prefs.getString(AppPreferences.breakfastStartKey, null));
        assertEquals("60", prefs.getString(AppPreferences.dashclockReminderDurationKey, null));
        assertTrue(prefs.getBoolean(AppPreferences.otherAnalyticsKey, false));
    }

    @Test
    public void unsetSnoozeAndQuietHoursFallBackToTheirValueDefaults() {
        // Clearing removes the XML defaults too, so the getters below must supply their values
        // themselves; commit writes at once, so the reads that follow see the empty store.
        AppPreferences.getSharedPreferences().edit().clear().commit();
        assertEquals(1, AppPreferences.getRemindersSnooze());
        assertEquals(new LocalTime(22, 0), AppPreferences.getRemindersQuietHoursStart());
        assertEquals(new LocalTime(7, 0), AppPreferences.getRemindersQuietHoursEnd());
    }
}
