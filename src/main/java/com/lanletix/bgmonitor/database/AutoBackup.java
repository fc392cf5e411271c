/*
 * Runs automatic backups and keeps the next backup time in AppPreferences, where the callbacks
 * read and change it. runBackup, checkMissedBackup, retryFailedBackup and scheduleBackup each
 * check the advanced auto backup preference first. If it is on, they pass a callback to
 * ProUpgradeManager.checkProStatus, and the real work happens in ProCheckCallback,
 * MissedBackupCallback, RetryBackupCallback or AutoBackupScheduler once the pro check completes.
 * Those callbacks call back into scheduleNextBackup and scheduleBackup to decide when the next
 * backup runs.
 */
package com.lanletix.bgmonitor.database;

import android.Manifest;
import android.content.Context;

import com.lanletix.bgmonitor.util.PermissionUtils;
import com.lanletix.bgmonitor.util.ProUpgradeManager;
import com.lanletix.bgmonitor.util.TimeUtils;
import com.lanletix.bgmonitor.preferences.AppPreferences;

import org.joda.time.DateTime;

import java.io.File;

public final class AutoBackup {
    private static final String TAG = AutoBackup.class.getSimpleName();

    /**
     * Indexed by the stored interval choice. The index must be 0 to 4, or scheduleNextBackup
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] intervalMinutes = new int[]{
            24 * 60,      //  1 day
            24 * 60 * 3,  //  3 days
            24 * 60 * 7,  //  7 days
            24 * 60 * 14, // 14 days
            24 * 60 * 30, // 30 days
    };

    /**
     * Returns the already scheduled time if it lies between now and the new time,
     * otherwise the new time {@code minutes} from now.
     */
    static DateTime getNextBackupDateTime(int minutes) {
        // Example with minutes = 1440: a scheduled time two hours from now is returned unchanged.
        // A scheduled time three days ahead, one already past, or none at all gives now plus 1440
        // minutes.
        DateTime now = TimeUtils.now();
        DateTime next = now.plusMinutes(minutes);
        DateTime scheduled = AppPreferences.getAutobackupScheduledDatetime();
        return scheduled != null && TimeUtils.compareDateTimes(scheduled, now) >= 0
                && TimeUtils.compareDateTimes(next, scheduled) >= 0 ? scheduled : next;
    }

    private AutoBackup() {
    }

    public static File backupDatabase(boolean toExternal) {
        return BackupManager.backupDatabase("Backups", toExternal);
    }

    public static File backupSettings(boolean toExternal) {
        return BackupManager.backupSettings("Backups", toExternal);
    }

    public static void runBackup(Context context, ErrorListener listener) {
        if (!AppPreferences.isAdvancedAutobackup()) {
            listener.onError(new Exception("Auto backup is not enabled."));
            return;
        }
        // Without storage permission it returns without calling the listener, unlike the disabled
        // case above.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        // ProCheckCallback performs the backup and reports the outcome to listener.
        ProUpgradeManager.checkProStatus(null, new ProCheckCallback(listener));
    }

    public static void checkMissedBackup() {
        if (!AppPreferences.isAdvancedAutobackup()) {
            return;
        }
        ProUpgradeManager.checkProStatus(null, new MissedBackupCallback());
    }

    public static void clearBackupPath() {
        // Stores an empty string as the scheduled datetime.
        AppPreferences.setAutobackupScheduledDatetime("");
    }

    public static void scheduleNextBackup() {
        // Example: stored index 2 selects 24 * 60 * 7 = 10080 minutes, a seven-day interval.
        int index = AppPreferences.getAdvancedAutobackupInterval();
        int minutesUntilNext = intervalMinutes[index];
        // false is passed as the overwrite flag to AutoBackupScheduler; the retry path passes true
        // instead.
        scheduleBackup(false, minutesUntilNext);
    }

    /**
     * Schedules another attempt after a failed backup, up to 10 times.
     */
    public static void retryFailedBackup() {
        if (!AppPreferences.isAdvancedAutobackup()) {
            return;
        }

        // RetryBackupCallback holds the retry count and the limit of 10.
        ProUpgradeManager.checkProStatus(null, new RetryBackupCallback());
    }

    static void scheduleBackup(boolean overwriteAutoBackupSchedule, int intervalMinutes) {
        if (!AppPreferences.isAdvancedAutobackup()) {
            return;
        }

        ProUpgradeManager.checkProStatus(null, new AutoBackupScheduler(intervalMinutes, overwriteAutoBackupSchedule));
    }
}
