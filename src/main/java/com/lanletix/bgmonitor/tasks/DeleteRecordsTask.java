/*
 * Deletes entries in the background, across all entries or within a date range given as a
 * two-element LocalDate array, and toasts the count in ToolsActivity. A non-negative result from
 * EntryManager is the number deleted; a negative one shows the failure message.
 */
package com.lanletix.bgmonitor.tasks;

import android.os.AsyncTask;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.ToolsActivity;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.util.NumberUtils;

import org.joda.time.LocalDate;

public final class DeleteRecordsTask
        extends AsyncTask {
    final TaskHandle handle;
    private final ToolsActivity activity;
    
    public DeleteRecordsTask(final TaskHandle handle, final ToolsActivity activity) {
        this.handle = handle;
        this.activity = activity;
    }
    
    protected final Object doInBackground(final Object[] params) {
        final LocalDate[] dates = (LocalDate[]) params;
        final LocalDate fromDate = dates[0];
        final LocalDate toDate = dates[1];
        // Both dates null deletes every entry; otherwise the range goes to deleteEntriesBetween
        // even if one bound is null.
        if (fromDate == null && toDate == null) {
            return EntryManager.deleteAllEntries(this);
        } else {
            return EntryManager.deleteEntriesBetween(this, fromDate, toDate);
        }
    }
    
    protected final void onPostExecute(final Object result) {
        final int deleted = (Integer) result;
        activity.dismissProgress();
        if (deleted >= 0) {
            // The count both picks the plural form and fills the format argument; for example, 3
            // selects the plural text with 3 filled in.
            activity.showToast(NumberUtils.getPluralString(
                    R.plurals.deletion, deleted, deleted));
        } else {
            activity.showToast(activity.getString(R.string.tools_delete_fail));
        }
    }
    
    @Override
    protected final void onPreExecute() {
    }
}
