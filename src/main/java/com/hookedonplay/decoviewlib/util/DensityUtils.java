/*
 * Holds the display's scaled density, which stays at 3 until init reads it from a context and sets
 * the initialized flag.
 */
package com.hookedonplay.decoviewlib.util;

import android.content.Context;

public final class DensityUtils {

    private static boolean initialized = false;

    private static float density = 3;

    public static void init(Context context) {
        initialized = true;
        density = context.getResources().getDisplayMetrics().scaledDensity;
    }

}
