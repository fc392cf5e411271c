/*
 * Turns entries into one series of (minute of day, glucose in the user's units) points and keeps
 * each entry's reading alongside, so drawing can colour every dot by its range. Bounds are widened
 * to a full day and up to the top of the target range before the band and the dots are drawn.
 */
package com.lanletix.bgmonitor.graphs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lanletix.bgmonitor.graphs.series.DataPoint;
import com.lanletix.bgmonitor.graphs.series.Series;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.GlucoseStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Glucose of every counted entry by time of day (all days laid over one day), each dot coloured
 * by its range, over a band for the target range.
 */
public class EntriesGraph extends GraphPanel {
    /**
     * Has the same order and length as the points built in setEntries: index i holds the reading
     * of point i.
     */
    private final List<BloodGlucose> glucoseValues = new ArrayList<>();

    public EntriesGraph(Context context, String title) {
        super(context, title);
        setNumHorizontalLabels(4);
    }

    /**
     * Plots the counted entries of the list (meal entries with a reading).
     */
    public void setEntries(List entries) {
        // Both lists are cleared together so the indices of points and readings stay aligned.
        series.clear();
        glucoseValues.clear();
        List<DataPoint> points = new ArrayList<>();
        int units = AppPreferences.getBgUnits();
        for (Object o : entries) {
            Entry entry = (Entry) o;
            if (!GlucoseStats.isCountedEntry(entry)) {
                continue;
            }
            points.add(new DataPoint(minuteOfDay(entry), entry.bloodGlucose.valueForUnit(units)));
            glucoseValues.add(entry.bloodGlucose);
        }
        series.add(new Series(points.toArray(new DataPoint[points.size()])));
        invalidate();
    }

    static double minuteOfDay(Entry entry) {
        return entry.dateTime.getMinuteOfDay();
    }

    /** A whole day on x; y includes the target range. */
    @Override
    protected void computeBounds() {
        super.computeBounds();
        minX = 0;
        // 24 * 60 = 1440 minutes; with the 4 label gaps set in the constructor, x labels fall at
        // 0, 360, 720, 1080 and 1440.
        maxX = 24 * 60;
        // Leaves room above the high end of the range: a high limit of 180 gives a y top of at
        // least 216.
        maxY = Math.max(maxY, AppPreferences.getBgRangeHigh().valueForUnit(AppPreferences.getBgUnits()) * 1.2);
    }

    @Override
    protected String formatXLabel(double x) {
        // Turns minutes into whole hours, e.g. 360 becomes "6:00" and 1440 becomes "24:00".
        return String.format("%d:00", (int) Math.round(x / 60));
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        int units = AppPreferences.getBgUnits();
        float low = toY(AppPreferences.getBgRangeLow().valueForUnit(units));
        float high = toY(AppPreferences.getBgRangeHigh().valueForUnit(units));
        seriesPaint.setStyle(Paint.Style.FILL);
        // Keeps the colour's RGB and sets its alpha to 0x33, so the band stays faint under the
        // dots.
        seriesPaint.setColor(RangeGraph.NORMAL_COLOR & 0x33FFFFFF);
        // The band is drawn first so the dots paint over it; high maps above low on screen, so it
        // is the top edge.
        canvas.drawRect(plot.left, high, plot.right, low, seriesPaint);

        if (series.isEmpty()) {
            return;
        }
        DataPoint[] points = series.get(0).points;
        for (int i = 0; i < points.length; i++) {
            BloodGlucose glucose = glucoseValues.get(i);
            seriesPaint.setColor(glucose.isLow() ? RangeGraph.LOW_COLOR
                    : glucose.isHigh() ? RangeGraph.HIGH_COLOR : RangeGraph.NORMAL_COLOR);
            canvas.drawCircle(toX(points[i].x), toY(points[i].y), 3 * density, seriesPaint);
        }
    }
}
