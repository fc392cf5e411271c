package com.lanletix.bgmonitor.graphs.series;

/**
 * How a series is drawn: its colour (ARGB).
 */
public final class SeriesStyle {
    public final int color;

    public SeriesStyle(int color) {
        this.color = color;
    }
}
