/*
 * Floating action button that, when shown, animates to a given translation with an interpolator
 * chosen from its current visibility and then runs the base show. The no-argument show is the
 * zero-translation case, so both entry points take one path.
 */
package com.lanletix.bgmonitor.views;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;

/**
 * Fab extension to reduce boilerplate code for showing/hiding this FAB
 */

public class Fab extends FloatingActionButton implements com.gordonwong.materialsheetfab.AnimatedFab {

    /**
     * Read once from the app context when the class loads and shared by every instance.
     */
    private static final int animDuration =
            BgMonitorApp.getAppContext().getResources().getInteger(R.integer.fab_anim_duration);

    public Fab(Context context) {
        super(context);
    }

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Fab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void show() {
        show(0, 0);
    }

    @Override
    public final void show(float translationX, float translationY) {
        // Made clickable before the animation starts, so the button responds while it appears.
        setClickable(true);

        // Visibility is read before anything changes, so it reflects the state the button is
        // leaving.
        int fabState = getVisibility() == View.VISIBLE ? FabState.VISIBLE : FabState.HIDDEN;
        final ViewPropertyAnimator animate = animate();
        final Context context = getContext();
        Interpolator interpolator;
        // Pick the interpolator matching the current state
        switch (FabStateSwitchMap.cases[fabState - 1]) {
            case 1:
                interpolator = AnimationUtils.loadInterpolator(context, R.interpolator.enter_frame_interpolator);
                break;
            case 2:
                interpolator = AnimationUtils.loadInterpolator(context, R.interpolator.exit_frame_interpolator);
                break;
            case 3:
                interpolator = AnimationUtils.loadInterpolator(context, R.interpolator.enter_interpolator);
                break;
            default:
                interpolator = null;
                break;
        }
        if (interpolator != null) {
            animate.setInterpolator(interpolator);
        }

        // The translation is animated on the same animator before super.show() runs.
        animate.setDuration(animDuration).translationX(translationX).translationY(translationY);
        super.show();
    }
}
