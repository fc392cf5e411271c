package com.hookedonplay.decoviewlib.animation;

import android.os.Handler;

/**
 * Scheduler for series events
 */
public final class SeriesHandler {

    /** Handler for scheduled series events */
    public final Handler handler = new Handler();

    /** SeriesCallback fired when a series event has run */
    final SeriesCallback callback;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so build this on a thread
     * that has one.
     */
    public SeriesHandler(SeriesCallback theCallback) {
        callback = theCallback;
    }

    /**
     * A null token removes every pending callback and message on this handler.
     */
    public final void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
