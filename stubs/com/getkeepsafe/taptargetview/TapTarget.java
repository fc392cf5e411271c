// Stand-in for TapTarget of TapTargetView (com.getkeepsafe.taptargetview), which the registry does
// not serve: what to point at (a view), the texts, and how the target is drawn.
package com.getkeepsafe.taptargetview;

import android.view.View;

public class TapTarget {
    final View view;
    final CharSequence title;
    final CharSequence description;
    int outerCircleColorRes = -1;
    int targetRadius = 44;
    boolean tintTarget = true;

    protected TapTarget(View view, CharSequence title, CharSequence description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }

    public static TapTarget forView(View view, CharSequence title) {
        return new TapTarget(view, title, null);
    }

    public static TapTarget forView(View view, CharSequence title, CharSequence description) {
        return new TapTarget(view, title, description);
    }

    /** Colour resource of the large circle behind the texts. */
    public TapTarget outerCircleColor(int color) {
        outerCircleColorRes = color;
        return this;
    }

    /** Radius of the target circle, in dp. */
    public TapTarget targetRadius(int targetRadius) {
        this.targetRadius = targetRadius;
        return this;
    }

    /** Whether the target circle is drawn over the view in the outer circle's colour. */
    public TapTarget tintTarget(boolean tint) {
        tintTarget = tint;
        return this;
    }
}
