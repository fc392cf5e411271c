package com.hookedonplay.decoviewlib.animation;

/**
 * Callback fired when a series event has run
 */
public interface SeriesCallback {

    /**
     * Called from AnimateRunnable.run after any fades have been started.
     */
    void onSeries(SeriesItem seriesItem);

}
