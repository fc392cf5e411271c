package com.hookedonplay.decoviewlib.animation;

import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * Runnable for applying fade animations to attached views for a series
 */
public final class AnimateRunnable implements Runnable {

    /** Handler for scheduling with delay */
    final SeriesHandler scheduler;

    /** Show or hide event */
    final boolean show;

    /** Series data being run */
    final SeriesItem series;

    /** Display attached views without animation when true */
    final boolean skipFade;

    public AnimateRunnable(SeriesHandler scheduler,
                    boolean show,
                    SeriesItem series,
                    boolean skipFade) {
        this.scheduler = scheduler;
        this.show = show;
        this.series = series;
        this.skipFade = skipFade;
    }

    @Override
    public final void run() {
        // Hidden views are made visible first so a fade-in has something to draw. Hide events
        // leave visibility to the fade listener, or hide the views at once when nothing fades.
        if (show && series.views != null) {
            for (View v : series.views) {
                // On API 15 and below, an empty TextView gets a single space before it is shown.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && v instanceof TextView) {
                    TextView tv = (TextView) v;

                    if (tv.getText().length() <= 0) {
                        tv.setText(" ");
                    }
                }
                v.setVisibility(View.VISIBLE);
            }
        }

        // Both fade directions use the series duration. Fill-after keeps the final alpha once the
        // fade stops.
        if (!skipFade && series.views != null) {
            for (View v : series.views) {

                // Fade in/out for views
                AlphaAnimation fadeAnim = new AlphaAnimation(show ? 0 : 1, show ? 1 : 0);
                fadeAnim.setDuration(series.duration);
                fadeAnim.setFillAfter(true);
                fadeAnim.setAnimationListener(new FadeAnimationListener(this, v));
                v.startAnimation(fadeAnim);
            }
        } else if (!show && series.views != null) {
            for (View v : series.views) {
                v.setVisibility(View.INVISIBLE);
            }
        }

        // Fires as soon as fades are started, not when they end. A null callback is skipped.
        if (scheduler.callback != null) {
            scheduler.callback.onSeries(series);
        }
    }
}
