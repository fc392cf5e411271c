// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics, Fabric kit), which the registry
// does not serve: reports go to the device log instead of a crash-report service.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** Logs a caught exception, unless the core kit was built disabled. */
    public static void logException(Throwable throwable) {
        Crashlytics kit = io.fabric.sdk.android.Fabric.getKit(Crashlytics.class);
        if (kit == null || !kit.core.disabled) {
            Log.w(TAG, "logged exception", throwable);
        }
    }

    /** Logs a message, unless the core kit was built disabled. */
    public static void log(String message) {
        Crashlytics kit = io.fabric.sdk.android.Fabric.getKit(Crashlytics.class);
        if (kit == null || !kit.core.disabled) {
            Log.i(TAG, message);
        }
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
