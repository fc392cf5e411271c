package com.lanletix.bgmonitor.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Helper class to handling various permissions
 * across different versions of Android.
 */
public final class PermissionUtils {

    /**
     * Any result other than PERMISSION_GRANTED counts as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
