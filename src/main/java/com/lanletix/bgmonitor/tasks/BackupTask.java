/*
 * Backs up the database and the settings, each only if requested, through AutoBackup in the
 * background, then reports through ToolsActivity. doInBackground returns a two-slot array,
 * database file first, with null for a part not requested or not produced. onPostExecute counts a
 * null as failure only for a requested part. On success it shows a toast or shares the files,
 * depending on showResult, which is also passed to AutoBackup.
 */
package com.lanletix.bgmonitor.tasks;

import android.os.AsyncTask;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.ToolsActivity;
import com.lanletix.bgmonitor.database.AutoBackup;
import com.lanletix.bgmonitor.util.IntentHelper;

import java.io.File;

public final class BackupTask
        extends AsyncTask {
    final TaskHandle handle;
    private final boolean includeDatabase;
    private final boolean showResult;
    private final boolean includeOther;
    private final ToolsActivity activity;
    
    public BackupTask(
            final TaskHandle handle,
            final boolean includeDatabase,
            final boolean showResult,
            final boolean includeOther,
            final ToolsActivity activity) {
        this.handle = handle;
        this.includeDatabase = includeDatabase;
        this.showResult = showResult;
        this.includeOther = includeOther;
        this.activity = activity;
    }
    
    protected final Object doInBackground(final Object[] params) {
        final File dbFile = includeDatabase ?
                AutoBackup.backupDatabase(showResult) : null;
        final File otherFile = includeOther ?
                AutoBackup.backupSettings(showResult) : null;
        
        return new File[] { dbFile, otherFile };
    }
    
    protected final void onPostExecute(final Object result) {
        final File[] files = (File[]) result;
        final File dbFile = files[0];
        final File otherFile = files[1];
        // For example, database requested, settings not, and the database backed up gives {file,
        // null}; both checks pass and success stays true.
        boolean success = true;
        
        if (dbFile == null && includeDatabase) {
            // A database backup was expected but we couldn't get a file
            success = false;
        }
        if (otherFile == null && includeOther) {
            // The second backup was expected but we couldn't get a file
            success = false;
        }
        
        // Dismissed before the toast or share, whichever outcome follows.
        activity.dismissProgress();
        if (success) {
            if (showResult) {
                activity.showToast(activity.getString(
                        R.string.tools_backup_result));
            } else {
                // One slot may be null here when that part was not requested.
                IntentHelper.shareFiles(activity, dbFile, otherFile);
            }
        } else {
            activity.showToast(activity.getString(R.string.tools_backup_fail));
        }
    }
}
