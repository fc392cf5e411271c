/*
 * Receives the outcome of an automatic backup and reports it to analytics. A null exception counts
 * as success and is tracked as such. Any other exception first asks AutoBackup to retry and then
 * tracks a failure event whose attribute carries the exception message.
 */
package com.lanletix.bgmonitor.receivers;

import com.lanletix.bgmonitor.database.AutoBackup;
import com.lanletix.bgmonitor.database.ErrorListener;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.EventAttribute;

final class BackupResultListener implements ErrorListener {

    final AutoBackupReceiver receiver;

    BackupResultListener(AutoBackupReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onError(Exception exception) {
        final String category = "Auto backup";
        final String action = "Background";

        if (exception == null) {
            String label = "Auto backup - success";
            AnalyticsHelper.trackEvent(AnalyticsEvent.Action, category, action, label);
        } else {
            // The retry is requested before tracking, so it still happens if the analytics call
            // throws.
            AutoBackup.retryFailedBackup();

            String label = "Auto backup - fail";
            AnalyticsHelper.trackEvent(
                    AnalyticsEvent.Action,
                    category,
                    action,
                    label,
                    new EventAttribute("Auto backup failure reason", exception.getMessage()));
        }
    }
}
