/*
 * Imports the first given CSV file in the background through BackupManager and toasts the outcome
 * in ToolsActivity. A null result, from an empty file list or from the import itself, shows the
 * failure message; otherwise the first two values of the returned array fill the result message.
 */
package com.lanletix.bgmonitor.tasks;

import android.os.AsyncTask;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.ToolsActivity;
import com.lanletix.bgmonitor.database.BackupManager;

import java.io.File;

public final class ImportTask
        extends AsyncTask {
    final TaskHandle handle;
    private final ToolsActivity activity;
    
    public ImportTask(final TaskHandle handle, final ToolsActivity activity) {
        this.handle = handle;
        this.activity = activity;
    }
    
    protected final Object doInBackground(final Object[] params) {
        final File[] fileList = (File[]) params;
        int[] result = null;
        // An empty params array skips the import, so the result stays null and is reported as
        // failure.
        if (fileList.length != 0) {
            final File csvFile = fileList[0];
            result = BackupManager.importCsv(this, csvFile);
        }
        return result;
    }
    
    protected final void onPostExecute(final Object result) {
        final int[] resultArray = (int[]) result;
        activity.dismissProgress();
        if (resultArray == null) {
            activity.showToast(activity.getString(R.string.tools_import_fail));
        } else {
            // Both numbers are converted to strings first, so the message's placeholders must
            // accept strings.
            activity.showToast(String.format(
                    activity.getString(R.string.tools_import_result),
                    String.valueOf(resultArray[0]),
                    String.valueOf(resultArray[1])));
        }
    }
}
