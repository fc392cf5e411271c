package com.lanletix.bgmonitor.graphs.series;

/**
 * One point of a graph series: x (a time in milliseconds or minutes of the day) and y.
 */
public final class DataPoint {
    public final double x;
    public final double y;

    public DataPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
