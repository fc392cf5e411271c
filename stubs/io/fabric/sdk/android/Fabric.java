// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which the registry does not serve: keeps the
// kits it was started with so they can be looked up; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(kits);
        return singleton;
    }

    /** The started kit of that class, or null before with() or when it was not given. */
    public static synchronized <T extends Kit> T getKit(Class<T> cls) {
        if (singleton != null) {
            for (Kit kit : singleton.kits) {
                if (cls.isInstance(kit)) {
                    return cls.cast(kit);
                }
            }
        }
        return null;
    }
}
