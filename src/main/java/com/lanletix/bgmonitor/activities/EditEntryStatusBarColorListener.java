/*
 * Feeds each frame of a ValueAnimator into the edit entry activity's status bar color; the
 * animator must yield Integer values, since onAnimationUpdate casts to Integer and unboxes it.
 */
package com.lanletix.bgmonitor.activities;

import android.animation.ValueAnimator;

public final class EditEntryStatusBarColorListener implements ValueAnimator.AnimatorUpdateListener {
    final EditEntryActivity activity;

    public EditEntryStatusBarColorListener(EditEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Integer animatedValue = (Integer) animation.getAnimatedValue();
        this.activity.setStatusBarColor(animatedValue.intValue());
    }
}
