/*
 * The first series sets how many bars there are and where each stands on x; every series adds its
 * value at the same index, and a missing index counts as nothing. computeBounds sizes y to the
 * tallest stack, and drawSeries builds each stack upward from 0.
 */
package com.lanletix.bgmonitor.graphs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lanletix.bgmonitor.graphs.series.DataPoint;
import com.lanletix.bgmonitor.graphs.series.Series;

/**
 * Graph of the daily counts of in-range, low and high readings: one stacked bar per day, the
 * series stacked in the order they were added.
 */
public class RangeGraph extends GraphPanel {
    /**
     * Also used by EntriesGraph to colour its dots and target band.
     */
    public static final int NORMAL_COLOR = 0xFF43A047;
    public static final int LOW_COLOR = 0xFFE53935;
    public static final int HIGH_COLOR = 0xFFFB8C00;

    public RangeGraph(Context context, String title) {
        super(context, title);
    }

    /** y runs from 0 to the largest daily total. */
    @Override
    protected void computeBounds() {
        super.computeBounds();
        double maxTotal = 0;
        if (!series.isEmpty()) {
            DataPoint[] first = series.get(0).points;
            // A day with 3 normal, 1 low and 2 high readings totals 6, the height of that stack.
            for (int i = 0; i < first.length; i++) {
                double total = 0;
                for (Series s : series) {
                    if (i < s.points.length) {
                        total += s.points[i].y;
                    }
                }
                maxTotal = Math.max(maxTotal, total);
            }
        }
        minY = 0;
        // With no readings at all the range becomes 0 to 1, so toY never divides by zero.
        maxY = maxTotal > 0 ? maxTotal : 1;
    }

    @Override
    protected String formatYLabel(double y) {
        return String.valueOf(Math.round(y));
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        if (series.isEmpty()) {
            return;
        }
        int count = series.get(0).points.length;
        // Bars take 60% of the room per point.
        float barWidth = plot.width() / Math.max(1, count) * 0.6f;
        seriesPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            double base = 0;
            float x = toX(series.get(0).points[i].x);
            // A bar centred near a plot edge is cut at that edge so it stays inside the plot.
            float left = Math.max(plot.left, x - barWidth / 2);
            float right = Math.min(plot.right, x + barWidth / 2);
            for (Series s : series) {
                // Zero or negative counts draw no segment and leave the base where it is.
                if (i >= s.points.length || s.points[i].y <= 0) {
                    continue;
                }
                seriesPaint.setColor(colorOf(s));
                canvas.drawRect(left, toY(base + s.points[i].y), right, toY(base), seriesPaint);
                base += s.points[i].y;
            }
        }
    }
}
