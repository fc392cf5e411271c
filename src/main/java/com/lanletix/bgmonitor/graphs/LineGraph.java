package com.lanletix.bgmonitor.graphs;

import android.content.Context;
import android.graphics.Canvas;

import com.lanletix.bgmonitor.graphs.series.Series;

/**
 * Graph of each series as a line, e.g. the daily average glucose over the chosen dates.
 */
public class LineGraph extends GraphPanel {

    public LineGraph(Context context, String title) {
        super(context, title);
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        for (Series s : series) {
            drawLine(canvas, s, colorOf(s));
        }
    }
}
