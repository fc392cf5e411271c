package com.hookedonplay.decoviewlib.animation;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Builder class for constructing a {@link SeriesItem}
 */
public final class SeriesItemBuilder {

    /** Delay before series starts in millis */
    long startDelay = -1;

    /** Duration of show/hide/move event in millis */
    long duration = 1000;

    /** Delay before repeating series in millis */
    public long repeatDelay = -1;

    /** Number of times for series to repeat */
    public int repeatCount = -1;

    /** Repeat mode */
    int repeatMode = 2;

    /** Indexed ID of item to show/hide/move **/
    int index;

    /** Interpolator for series animations */
    Interpolator interpolator;

    /** Optional views to animate with the series */
    View[] views;

    /** Color of series, defaults to transparent */
    int color = Color.parseColor("#00000000");

    /** Label of series */
    String label;

    /** Radius of the series */
    float radius;

    /** Type of event for series - defaults to {@link EventType#EVENT_MOVE} */
    final EventType eventType = EventType.EVENT_MOVE;

    /** Unique ID for series for updating existing series */
    public long id;

    /** Listener passed on to the series item */
    SeriesMarker listener;

    /**
     * Only the radius is set here. Everything else keeps its default: 1000 ms duration,
     * transparent color, -1 delays and repeat count, and the fixed EVENT_MOVE type.
     */
    public SeriesItemBuilder(float theRadius) {
        radius = theRadius;
    }
}
