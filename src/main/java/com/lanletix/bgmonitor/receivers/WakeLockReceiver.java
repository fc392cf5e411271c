/*
 * Base for the app's broadcast receivers. It holds a partial wake lock, tagged with the subclass's
 * simple name, for the whole synchronous onReceiveIntent call. The finally block releases it even
 * if the subclass throws. Work that a subclass starts elsewhere, such as a service, is no longer
 * covered once onReceiveIntent returns.
 */
package com.lanletix.bgmonitor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakeLockReceiver extends BroadcastReceiver {

    protected abstract void onReceiveIntent(Context context, Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager manager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
        try {
            wakeLock.acquire();

            onReceiveIntent(context, intent);

        } finally {
            wakeLock.release();
        }

    }
}
