/*
 * Plots readings against minute of the day on a fixed x range of 0 to 1440: the compare readings
 * as grey dots and today's readings as a line. Each setter turns its entries into a Series and
 * then calls rebuild. rebuild refills the inherited series list from the two stored sets and
 * redraws, so either set can be replaced without touching the other. drawSeries reads the two
 * fields directly, and a set that is still null is simply not drawn.
 */
package com.lanletix.bgmonitor.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lanletix.bgmonitor.graphs.GraphPanel;
import com.lanletix.bgmonitor.graphs.series.DataPoint;
import com.lanletix.bgmonitor.graphs.series.Series;
import com.lanletix.bgmonitor.graphs.series.SeriesStyle;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.GlucoseStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's glucose readings against those of the compare range, both by time of day: the compare
 * readings as grey dots, today's as a line. Each set has a legend label.
 */
public class ComparisonChart extends GraphPanel {
    private static final int COMPARE_COLOR = 0xFF9E9E9E;
    private static final int TODAY_COLOR = 0xFF1E88E5;

    private Series compareSeries;
    private Series todaySeries;

    public ComparisonChart(Context context, String title) {
        super(context, title);
        setNumHorizontalLabels(4);
    }

    public void setCompareData(List entries, String label) {
        compareSeries = toSeries(entries, label, COMPARE_COLOR);
        rebuild();
    }

    public void setTodayData(List entries, String label) {
        todaySeries = toSeries(entries, label, TODAY_COLOR);
        rebuild();
    }

    private void rebuild() {
        // Clearing first keeps a replaced set from staying in the list. The compare set goes in
        // before today's, and a null set is left out.
        series.clear();
        if (compareSeries != null) {
            series.add(compareSeries);
        }
        if (todaySeries != null) {
            series.add(todaySeries);
        }
        invalidate();
    }

    /** Counted entries (meal entries with a reading) as (minute of day, glucose in user units). */
    private static Series toSeries(List entries, String label, int color) {
        List<DataPoint> points = new ArrayList<>();
        int units = AppPreferences.getBgUnits();
        if (entries != null) {
            for (Object o : entries) {
                Entry entry = (Entry) o;
                if (GlucoseStats.isCountedEntry(entry)) {
                    // Minutes since midnight go on x, so 14:30 becomes 870. The reading is
                    // converted to the user's units while the series is built, so a later unit
                    // change shows only after the setters are called again.
                    points.add(new DataPoint(entry.dateTime.getMinuteOfDay(), entry.bloodGlucose.valueForUnit(units)));
                }
            }
        }
        return new Series(label, new SeriesStyle(color), points.toArray(new DataPoint[points.size()]));
    }

    /** A whole day on x. */
    @Override
    protected void computeBounds() {
        // Calling super first keeps its y bounds; only the x range is replaced, with 24 * 60 =
        // 1440 minutes.
        super.computeBounds();
        minX = 0;
        maxX = 24 * 60;
    }

    @Override
    protected String formatXLabel(double x) {
        // Minutes become the nearest whole hour: 870 / 60 = 14.5 rounds to 15, which gives
        // "15:00".
        return String.format("%d:00", (int) Math.round(x / 60));
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        if (compareSeries != null) {
            seriesPaint.setStyle(Paint.Style.FILL);
            seriesPaint.setColor(COMPARE_COLOR);
            for (DataPoint p : compareSeries.points) {
                // Each dot has a radius of 2 density-scaled pixels, so its on-screen size stays
                // the same across screen densities.
                canvas.drawCircle(toX(p.x), toY(p.y), 2 * density, seriesPaint);
            }
        }
        if (todaySeries != null) {
            drawLine(canvas, todaySeries, TODAY_COLOR);
        }
    }
}
