package com.lanletix.bgmonitor.util;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Test-only access to the cached pro status, so that a test can see a pro-only screen; null makes
 * the status unknown again (the app's own state: never pro here). Also waits for billing's answer.
 */
public final class ProStatusForTests {
    private ProStatusForTests() {
    }

    public static void set(Boolean pro) {
        ProUpgradeManager.setProStatus(pro);
    }

    /**
     * Billing answers on its own threads and posts back to the main thread: runs the main looper
     * until answered is true, for 2 s at most.
     */
    public static void awaitBilling(BooleanSupplier answered) {
        for (int i = 0; i < 100 && !answered.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20000000L);
        }
    }
}
