/*
 * Exports a report for a from/to date range in the background through ReportExporter, advancing
 * the given progress dialog through ProgressTask. A non-null File means success and is either
 * announced with a toast or shared, depending on showResult, which is also passed to the exporter.
 * A null File shows the failure toast.
 */
package com.lanletix.bgmonitor.tasks;

import android.app.ProgressDialog;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.ToolsActivity;
import com.lanletix.bgmonitor.database.ReportExporter;
import com.lanletix.bgmonitor.util.IntentHelper;

import java.io.File;

import org.joda.time.LocalDate;

public final class ExportTask
        extends ProgressTask {
    final TaskHandle handle;
    private final boolean showResult;
    private final ToolsActivity activity;
    
    public ExportTask(
            final TaskHandle handle,
            final ProgressDialog progressDialog,
            final boolean showResult,
            final ToolsActivity activity) {
        super(progressDialog);
        this.handle = handle;
        this.showResult = showResult;
        this.activity = activity;
    }
    
    protected final Object doInBackground(final Object[] params) {
        // Expects a LocalDate array with the start date first and the end date second, passed to
        // the exporter unchanged.
        final LocalDate[] dates = (LocalDate[]) params;
        return ReportExporter.exportReport(this,
                dates[0], dates[1], showResult);
    }
    
    @Override
    protected final void onCancelled(final Object result) {
        final File file = (File) result;
        if (file != null) {
            file.delete();
        }
    }
    
    protected final void onPostExecute(final Object result) {
        final File file = (File) result;
        // Hide the progress dialog
        activity.dismissProgress();
        if (file != null) {
            if (showResult) {
                activity.showToast(activity.getString(
                        R.string.tools_export_result));
            } else {
                IntentHelper.shareFiles(activity, file);
            }
        } else {
            activity.showToast(activity.getString(R.string.tools_export_fail));
        }
    }
}
