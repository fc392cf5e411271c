/*
 * Loads a vector drawable and tints it with a colour resource.
 */
package com.lanletix.bgmonitor.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class DrawableUtils {

    public static Drawable getTintedDrawable(Context context, int drawableId, int colorId) {
        Resources res = context.getResources();
        Drawable drawable = android.support.graphics.drawable.VectorDrawableCompat.create(res, drawableId, context.getTheme());
        // wrap, then tint the mutated drawable
        drawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable.mutate(), android.support.v4.content.ContextCompat.getColor(context, colorId));
        return drawable;
    }

}
