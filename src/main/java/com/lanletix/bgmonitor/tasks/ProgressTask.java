/*
 * Base for tasks that advance an optional progress dialog: background code calls
 * incrementProgress, and AsyncTask delivers each step to onProgressUpdate on the main thread,
 * which adds it to the dialog when one was given.
 */
package com.lanletix.bgmonitor.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

public abstract class ProgressTask extends AsyncTask {
    public final ProgressDialog progressDialog;
    
    public ProgressTask(final ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }
    
    public final void incrementProgress() {
        publishProgress(new Integer[] { 1 });
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onProgressUpdate(final Object[] values) {
        final Integer[] increments = (Integer[])values;
        if (progressDialog != null) {
            progressDialog.incrementProgressBy(increments[0]);
        }
    }
}
