/*
 * Forwards each frame of a ValueAnimator to the edit entry activity as an overlay alpha; the
 * animator must produce Integer values, or the cast in onAnimationUpdate throws.
 */
package com.lanletix.bgmonitor.activities;

import android.animation.ValueAnimator;

public final class EditEntryAlphaAnimationListener
        implements ValueAnimator.AnimatorUpdateListener {
    final EditEntryActivity activity;

    public EditEntryAlphaAnimationListener(EditEntryActivity context) {
        this.activity = context;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Integer alpha = (Integer) animation.getAnimatedValue();
        activity.setOverlayAlpha(alpha.intValue());
    }
}
