/*
 * Restores a view's final visibility once its fade ends, so a faded-out view becomes INVISIBLE and
 * a faded-in view stays VISIBLE, following the show flag of the AnimateRunnable that started the
 * fade.
 */
package com.hookedonplay.decoviewlib.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Fade animation listener
 */
final class FadeAnimationListener implements Animation.AnimationListener {

    /** Attached view being animated */
    final View view;

    /** Parent runnable for managing state */
    final AnimateRunnable parent;

    FadeAnimationListener(AnimateRunnable theParent, View theView) {
        parent = theParent;
        view = theView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.setVisibility(parent.show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}
