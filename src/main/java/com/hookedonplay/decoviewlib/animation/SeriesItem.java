package com.hookedonplay.decoviewlib.animation;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * An item in a series.
 * Construct using the builder {@link SeriesItemBuilder}
 */
public final class SeriesItem {
    /** Event type - see {@link EventType} */
    public final EventType eventType;

    /** Unique ID for item */
    public final long id;

    /** View index - identifies view for update events */
    public final int index;

    /** Duration of show/hide/move event in millis */
    final long duration;

    /** Optional array of views to animate */
    final View[] views;

    /** Delay before repeating series */
    public final long repeatDelay;

    /** Number of times for series to repeat */
    public final int repeatCount;

    /** Repeat mode */
    public final int repeatMode;

    /** Label of series */
    public final String label;

    /** Radius of the series */
    public final float radius;

    /** Color of series */
    public final int color;

    /** Interpolator for series animations */
    public final Interpolator interpolator;

    /** Listener taken from the builder */
    private final SeriesMarker listener;

    /**
     * Copies every builder field; the views array is shared with the builder, not copied. The
     * listener is kept private and is not exposed by this class.
     */
    public SeriesItem(SeriesItemBuilder builder) {
        eventType = builder.eventType;
        startDelay = builder.startDelay;
        id = builder.id;
        index = builder.index;
        duration = builder.duration;
        views = builder.views;
        repeatDelay = builder.repeatDelay;
        repeatCount = builder.repeatCount;
        repeatMode = builder.repeatMode;
        label = builder.label;
        radius = builder.radius;
        color = builder.color;
        interpolator = builder.interpolator;
        listener = builder.listener;
    }

    /**
     * False for the builder's default color, which is fully transparent, so a series needs an
     * explicit color with nonzero alpha to count as visible.
     */
    public boolean hasVisibleColor() {
        return Color.alpha(color) > 0;
    }

    /** Delay before the series starts in millis */
    private final long startDelay;

    private final String className = getClass().getSimpleName();
}
