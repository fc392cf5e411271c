/*
 * Runs the automatic backup when its broadcast arrives, under WakeLockReceiver's wake lock, and
 * hands the outcome to BackupResultListener.
 */
package com.lanletix.bgmonitor.receivers;

import android.content.Context;
import android.content.Intent;

import com.lanletix.bgmonitor.database.AutoBackup;

public class AutoBackupReceiver extends WakeLockReceiver {

    @Override
    protected final void onReceiveIntent(Context context, Intent intent) {
        AutoBackup.runBackup(context, new BackupResultListener(this));
    }
}
