package com.lanletix.bgmonitor.graphs.series;

/**
 * Points of one graph line or bar set, with an optional legend title and style. A series without
 * a style is drawn in the graph's own colour; one without a title has no legend entry.
 */
public final class Series {
    public final String title;
    public final SeriesStyle style;
    public final DataPoint[] points;

    public Series(DataPoint[] points) {
        this(null, null, points);
    }

    public Series(String title, SeriesStyle style, DataPoint[] points) {
        this.title = title;
        this.style = style;
        this.points = points;
    }
}
