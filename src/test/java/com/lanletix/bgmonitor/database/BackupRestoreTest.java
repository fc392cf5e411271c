package com.lanletix.bgmonitor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.preferences.AppPreferences;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * DatabaseHelper.DATABASE_PATH is fixed when the class loads, as in the app, and Robolectric gives
 * each test a new data directory: the restore test runs alone in its own sandbox (another graphics
 * mode) so that the path it loads is its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupRestoreTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    @Test
    public void databaseAndSettingsBackupsAreRestored() {
        Entry entry = EntryManagerTest.entry(new DateTime(2024, 3, 2, 7, 45), 95, 30);
        EntryManager.saveEntry(entry, null);
        AppPreferences.getSharedPreferences().edit().putString("prefskey_test", "before").commit();

        File dbBackup = AutoBackup.getBackupDirectory(false);
        File settingsBackup = AutoBackup.getBackupDirectoryFallback(false);
        EntryManager.deleteEntry(entry.getDatabaseId());
        AppPreferences.getSharedPreferences().edit().putString("prefskey_test", "after").commit();

        assertFalse(BackupManager.restoreBackup(settingsBackup)); // not a database
        assertTrue(BackupManager.restoreBackup(dbBackup));
        assertTrue(BackupManager.restoreSettingsFile(settingsBackup));
        assertEquals(95, EntryManager.getEntry(entry.getDatabaseId()).bloodGlucose.mgDl);
        assertEquals("before", AppPreferences.getSharedPreferences().getString("prefskey_test", null));
    }
}
