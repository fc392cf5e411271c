/*
 * Restores from the first given file in the background and toasts the outcome in ToolsActivity.
 * The file is tried as a full backup first; on success, reminders are rescheduled, and otherwise
 * the same file is retried as a settings file. An empty list or a null first file gives failure
 * without calling BackupManager.
 */
package com.lanletix.bgmonitor.tasks;

import android.os.AsyncTask;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.ToolsActivity;
import com.lanletix.bgmonitor.database.BackupManager;
import com.lanletix.bgmonitor.database.ReminderManager;

import java.io.File;

public final class RestoreTask
        extends AsyncTask {
    final TaskHandle handle;
    private final ToolsActivity activity;
    
    public RestoreTask(final TaskHandle handle, final ToolsActivity activity) {
        this.handle = handle;
        this.activity = activity;
    }
    
    protected final Object doInBackground(final Object[] params) {
        final File[] fileList = (File[]) params;
        boolean success = false;
        
        if (fileList.length != 0 && fileList[0] != null) {
            final File backupFile = fileList[0];
            success = BackupManager.restoreBackup(backupFile);
            
            // Restore reminders
            if (success) {
                // Runs only after a successful full restore; the settings-file fallback does not
                // reschedule reminders.
                ReminderManager.rescheduleAll();
            } else {
                // Fall back to restoring a settings file
                success = BackupManager.restoreSettingsFile(backupFile);
            }
        }
        return success;
    }
    
    protected final void onPostExecute(final Object result) {
        // Unboxes the Boolean from doInBackground; false covers both a missing file and a failed
        // fallback.
        final boolean success = (Boolean) result;
        activity.dismissProgress();
        if (success) {
            activity.showToast(activity.getString(R.string.tools_restore_result));
        } else {
            activity.showToast(activity.getString(R.string.tools_restore_fail));
        }
    }
}
