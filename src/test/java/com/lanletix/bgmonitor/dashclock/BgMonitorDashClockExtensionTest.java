/*
 * Binds the DashClock extension as the DashClock host would and checks what it publishes. Three
 * entries are saved at fixed offsets before now; the extension is created as a service and its
 * binder is initialised with a host that records every published update. A manual update is then
 * requested. The test polls until the extension's own thread publishes, then checks the last
 * update.
 */
package com.lanletix.bgmonitor.dashclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.util.TimeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BgMonitorDashClockExtensionTest {
    /**
     * Resets the static database and other singletons so each test starts from an empty database.
     */
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    /**
     * Synchronized because publishUpdate runs on the extension's handler thread while the test
     * thread polls and reads the list.
     */
    private final List<ExtensionData> published = Collections.synchronizedList(new ArrayList<ExtensionData>());

    private static void save(Entry entry, int minutesAgo) {
        // Times are set relative to TimeUtils.now(), so the newest entry stays recent whenever the
        // test runs.
        entry.dateTime = TimeUtils.now().minusMinutes(minutesAgo);
        // An empty tag list: the entry is saved without tags.
        assertTrue(EntryManager.saveEntry(entry, new ArrayList()));
    }

    /**
     * Does DashClock's part: binds the extension, asks for an update and prints what it publishes.
     * The newest entry is an exercise without a reading, so the 140 before it is published.
     */
    @Test
    public void publishesTheNewestReading() throws Exception {
        Entry older = new Entry();
        older.setBloodGlucose(BloodGlucose.fromMgDl(100));
        // The order by age is 100 mg/dL three hours ago, 140 two hours ago, then the exercise one
        // hour ago with no reading.
        save(older, 3 * 60);
        Entry newer = new Entry();
        newer.setBloodGlucose(BloodGlucose.fromMgDl(140));
        save(newer, 2 * 60);
        Entry exercise = new Entry();
        // Type 1 together with the exercise fields makes the newest entry a walk without a glucose
        // value.
        exercise.entryType = 1;
        exercise.setExerciseActivity("Walk");
        exercise.setExerciseAmount(30);
        exercise.setExerciseUnits("min");
        save(exercise, 60);

        BgMonitorDashClockExtension extension =
                Robolectric.buildService(BgMonitorDashClockExtension.class).create().get();
        // The service's binder is wrapped as an IExtension, so calls go through the extension's
        // interface as DashClock makes them.
        IExtension binder = IExtension.Stub.asInterface(extension.onBind(new Intent()));
        // The host only collects published data; watch URIs and screen-on updates are ignored.
        binder.onInitialize(new IExtensionHost.Stub() {
            @Override public void publishUpdate(ExtensionData data) { published.add(data); }
            @Override public void addWatchContentUris(String[] uris) { }
            @Override public void setUpdateWhenScreenOn(boolean updateWhenScreenOn) { }
            @Override public void removeAllWatchContentUris() { }
        }, false);
        binder.onUpdate(DashClockExtension.UPDATE_REASON_MANUAL);
        // the extension answers on its own handler thread
        for (int i = 0; i < 600 && published.isEmpty(); i++) {
            Thread.sleep(50);
        }

        // If nothing was published within the wait, this get fails with an index error.
        ExtensionData data = published.get(published.size() - 1);
        System.out.println("DashClock shows: " + data.status() + " | " + data.expandedTitle() + " | " + data.expandedBody());
        assertTrue(data.visible());
        // The status is the bare number, and the expanded title adds the unit.
        assertEquals("140", data.status());
        assertEquals("140 mg/dL", data.expandedTitle());
    }
}
