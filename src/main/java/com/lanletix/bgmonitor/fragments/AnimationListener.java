/*
 * Relays each frame of a ValueAnimator to EntryFragment.updateAnimatedValue for the fragment it
 * was built with; the animated value must be an Integer, so the animator has to run over int
 * values or the cast fails.
 */
package com.lanletix.bgmonitor.fragments;

import android.animation.ValueAnimator;

final class AnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final EntryFragment fragment;

    AnimationListener(EntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator value) {
        Integer animatedValue = (Integer) value.getAnimatedValue();
        EntryFragment.updateAnimatedValue(this.fragment, animatedValue);
    }
}
