/*
 * Handles a failed auto backup once the pro check completes. It schedules retries 60 minutes apart
 * with the overwrite flag true, keeping count in AppPreferences. When the count reaches 10, it
 * resets the count and goes back to the regular interval.
 */
package com.lanletix.bgmonitor.database;

import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.ProStatusCallback;
import com.lanletix.bgmonitor.preferences.AppPreferences;

final class RetryBackupCallback extends ProStatusCallback {
    @Override
    protected final void onCheckComplete(boolean isPro) {
        if (!isPro) {
            return;
        }

        int retryNumber = AppPreferences.getAutobackupRetryCount();
        // The count is read before it is incremented, so counts 0 to 9 each schedule one retry.
        // Trace: a count of 9 schedules a retry and becomes 10; the next call sees 10, resets it,
        // and schedules normally.
        if (retryNumber >= 10) {
            AnalyticsHelper.trackEvent(AnalyticsEvent.Action,
                    "Auto backup",
                    "Background",
                    "Auto backup - retry limit reached");
            AppPreferences.resetAutobackupRetryCount();
            AutoBackup.scheduleNextBackup();
            return;
        }

        // Retry the backup in 60 minutes.
        AutoBackup.scheduleBackup(true, 60);
        // The count rises whether or not the scheduled retry later succeeds.
        AppPreferences.incrementAutobackupRetryCount();
    }
}
