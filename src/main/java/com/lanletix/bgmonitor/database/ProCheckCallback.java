/*
 * Performs the backup once the pro check started by AutoBackup.runBackup completes, and always
 * reports to the listener. A non-pro result or a failed backup is reported as an exception;
 * success is reported as onError(null).
 */
package com.lanletix.bgmonitor.database;

import com.lanletix.bgmonitor.util.ProStatusCallback;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.TimeUtils;

final class ProCheckCallback extends ProStatusCallback {
    final ErrorListener listener;

    ProCheckCallback(ErrorListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected final void onCheckComplete(boolean isPro) {
        if (!isPro) {
            listener.onError(new Exception("Pro version was not found."));
            return;
        }

        AutoBackup.clearBackupPath();

        boolean backedUp = BackupManager.backupDatabase("AutoBackups", true) != null;
        // &= does not short-circuit, so the settings backup still runs after a failed database
        // backup. Both backups must succeed for backedUp to stay true.
        backedUp &= BackupManager.backupSettings("AutoBackups", true) != null;

        // Pruning, recording the latest backup time and scheduling the next backup happen only
        // when both files were written. On failure, nothing is rescheduled here.
        if (backedUp) {
            BackupManager.pruneOldBackups();
            AppPreferences.setAutobackupLatestDatetime(TimeUtils.formatMinute(TimeUtils.now()));
            AutoBackup.scheduleNextBackup();
        }

        Exception ex = backedUp ? null : new Exception("Auto backup failed.");
        // A null exception tells the listener the backup succeeded.
        listener.onError(ex);
    }
}
