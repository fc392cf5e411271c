/*
 * Deletes entry images in the background, across all entries or within a date range, and toasts
 * the outcome in ToolsActivity. EntryManager returns a count: any non-negative value, zero
 * included, counts as success, and a negative value as failure.
 */
package com.lanletix.bgmonitor.tasks;

import android.os.AsyncTask;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.ToolsActivity;
import com.lanletix.bgmonitor.database.EntryManager;

import org.joda.time.LocalDate;

public final class DeleteImagesTask
        extends AsyncTask {
    final TaskHandle handle;
    private final ToolsActivity activity;
    
    public DeleteImagesTask(final TaskHandle handle, final ToolsActivity activity) {
        this.handle = handle;
        this.activity = activity;
    }
    
    protected final Object doInBackground(final Object[] params) {
        // Callers must pass a LocalDate array of at least two elements, from then to; a shorter
        // array throws on indexing.
        final LocalDate[] dates = (LocalDate[]) params;
        final LocalDate fromDate = dates[0];
        final LocalDate toDate = dates[1];
        // Both bounds null purges via deleteAllImages; otherwise only the given range, even with
        // one bound null.
        if (fromDate == null && toDate == null) {
            return EntryManager.deleteAllImages(this);
        } else {
            return EntryManager.deleteImagesBetween(this, fromDate, toDate);
        }
    }
    
    protected final void onPostExecute(final Object result) {
        // Unboxes the Integer from doInBackground; for example, 0 images deleted still shows the
        // success toast.
        final int deleted = (Integer) result;
        activity.dismissProgress();
        if (deleted >= 0) {
            activity.showToast(activity.getString(R.string.tools_deleteimages_result));
        } else {
            activity.showToast(activity.getString(R.string.tools_delete_fail));
        }
    }
    
    @Override
    protected final void onPreExecute() {
    }
}
