package com.lanletix.bgmonitor.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.lanletix.bgmonitor.database.DatabaseHelper;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;

import org.joda.time.DateTime;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * Set-up shared by the Tools and auto backup tests: storage as on a device that granted it, and
 * the database file where the app's backup code looks for it.
 */
public final class ToolsTestSupport {
    private ToolsTestSupport() {
    }

    /**
     * DatabaseHelper.DATABASE_PATH is fixed when the class loads, in the first test of the
     * sandbox, while Robolectric gives each test a new data directory: the fixed folder is made a
     * link to this test's database folder, as on a device where both are one.
     */
    public static void prepareStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An app that shares and browses, so that sharing and web links find a target.
        ComponentName share = new ComponentName("com.example.share", "com.example.share.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        for (String action : new String[]{Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addDataType("*/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, browser);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        File fixed = new File(DatabaseHelper.DATABASE_PATH).getParentFile();
        File current = app.getDatabasePath("any").getParentFile();
        current.mkdirs();
        if (!fixed.getAbsoluteFile().equals(current.getAbsoluteFile())) {
            if (Files.isSymbolicLink(fixed.toPath())) {
                Files.delete(fixed.toPath());
            } else {
                deleteTree(fixed);
            }
            fixed.getParentFile().mkdirs();
            Files.createSymbolicLink(fixed.toPath(), current.toPath());
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    public static Entry saveEntry(DateTime at, int mgDl, byte[] image) {
        Entry entry = new Entry();
        entry.dateTime = at;
        entry.setBloodGlucose(BloodGlucose.fromMgDl(mgDl));
        entry.setImageData(image);
        assertTrue(EntryManager.saveEntry(entry, null));
        return entry;
    }
}
