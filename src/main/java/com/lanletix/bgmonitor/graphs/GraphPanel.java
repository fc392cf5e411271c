/*
 * Each onDraw recomputes the bounds through the overridable computeBounds and lays out the plot
 * rectangle around the title, the y labels, the x labels and the legend. It then draws the grid
 * and labels, hands the plot to drawSeries and draws the legend last. toX and toY read the bounds
 * and plot rectangle set during that same draw, so they only give meaningful results from
 * drawSeries onward. Changing the series list or the label count calls invalidate to redraw.
 */
package com.lanletix.bgmonitor.graphs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.DateUtils;
import android.view.View;

import com.lanletix.bgmonitor.graphs.series.DataPoint;
import com.lanletix.bgmonitor.graphs.series.Series;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the statistics graphs: a title, a y grid with value labels, x labels spread evenly over
 * the data's x range, the series drawn by the subclass, and a legend of the titled series. x values
 * are dates in milliseconds unless a subclass formats them otherwise.
 */
public abstract class GraphPanel extends View {
    /** Colour of a series that has no style. */
    protected static final int DEFAULT_COLOR = 0xFF1E88E5;
    /**
     * Number of gaps in the y grid: 4 gives five lines, at 0, 25, 50, 75 and 100 percent of the
     * range.
     */
    private static final int Y_LINES = 4;

    protected final String title;
    protected final List<Series> series = new ArrayList<>();
    private int numHorizontalLabels = 4;

    protected final float density;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint seriesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Plot area of the last draw, in view coordinates. */
    protected final RectF plot = new RectF();
    protected double minX, maxX, minY, maxY;

    public GraphPanel(Context context, String title) {
        super(context);
        this.title = title;
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(density);
        seriesPaint.setStrokeWidth(2 * density);
    }

    public void addSeries(Series s) {
        series.add(s);
        invalidate();
    }

    /**
     * Number of gaps between x labels: 6 gives 7 labels. Values under 1 give 1.
     */
    public void setNumHorizontalLabels(int numHorizontalLabels) {
        this.numHorizontalLabels = Math.max(1, numHorizontalLabels);
        invalidate();
    }

    protected static int colorOf(Series s) {
        return s.style != null ? s.style.color : DEFAULT_COLOR;
    }

    protected String formatXLabel(double x) {
        return DateUtils.formatDateTime(getContext(), (long) x,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    protected String formatYLabel(double y) {
        // A range under 10 shows one decimal so close grid values stay distinct, e.g. 0 to 8 gives
        // "0.0", "2.0", "4.0"; larger ranges show whole numbers.
        return maxY - minY < 10 ? String.format("%.1f", y) : String.valueOf(Math.round(y));
    }

    /** Sets minX..maxY from the series; y always includes 0. */
    protected void computeBounds() {
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        // y bounds start at 0 rather than at the extremes, so 0 always stays inside the range even
        // when every value is positive.
        minY = 0;
        maxY = 0;
        for (Series s : series) {
            for (DataPoint p : s.points) {
                minX = Math.min(minX, p.x);
                maxX = Math.max(maxX, p.x);
                minY = Math.min(minY, p.y);
                maxY = Math.max(maxY, p.y);
            }
        }
        // With no points at all, minX is still above maxX, and an x range of 0 to 1 is used
        // instead.
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
        }
        // All y values 0, or no points, would give a zero range and a division by zero in toY, so
        // the range becomes minY to minY + 1.
        if (maxY - minY == 0) {
            maxY = minY + 1;
        }
    }

    protected final float toX(double x) {
        double range = maxX - minX;
        // When every x is the same, the range is 0 and the point is placed in the middle of the
        // plot.
        return plot.left + (float) (range == 0 ? plot.width() / 2 : (x - minX) / range * plot.width());
    }

    protected final float toY(double y) {
        // y grows upward: minY maps to plot.bottom and maxY to plot.top.
        return plot.bottom - (float) ((y - minY) / (maxY - minY) * plot.height());
    }

    protected abstract void drawSeries(Canvas canvas);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height defaults to 220 dp unless the parent's measure spec sets or limits it; width
        // takes what the parent offers.
        int height = resolveSize((int) (220 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float margin = 8 * density;
        float textHeight = textPaint.getTextSize();
        computeBounds();

        float top = getPaddingTop() + margin;
        if (title != null && title.length() > 0) {
            canvas.drawText(title, getPaddingLeft() + margin, top + textHeight, textPaint);
            top += textHeight + margin;
        }
        boolean hasLegend = false;
        for (Series s : series) {
            hasLegend |= s.title != null;
        }
        // Space below the plot is kept for one row of x labels and, when any series has a title,
        // one legend row.
        float bottom = getHeight() - getPaddingBottom() - margin - textHeight - margin
                - (hasLegend ? textHeight + margin : 0);
        // The widest y label is at one of the two ends, so measuring both sets the left margin.
        float labelWidth = Math.max(textPaint.measureText(formatYLabel(maxY)), textPaint.measureText(formatYLabel(minY)));
        plot.set(getPaddingLeft() + margin + labelWidth + margin, top,
                getWidth() - getPaddingRight() - margin, bottom);
        // A view too small for its labels leaves no plot area, and nothing but the title is drawn.
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        // Y grid and labels
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= Y_LINES; i++) {
            double value = minY + (maxY - minY) * i / Y_LINES;
            float y = toY(value);
            canvas.drawLine(plot.left, y, plot.right, y, gridPaint);
            // Adding a third of the text height lowers the baseline so the label sits roughly
            // centred on its grid line.
            canvas.drawText(formatYLabel(value), plot.left - margin, y + textHeight / 3, textPaint);
        }

        // X labels; a label that would overlap the previous one is left out
        textPaint.setTextAlign(Paint.Align.CENTER);
        float lastLabelRight = -Float.MAX_VALUE;
        for (int i = 0; i <= numHorizontalLabels; i++) {
            // numHorizontalLabels gaps give one more label than gaps, the first at minX and the
            // last at maxX.
            double value = minX + (maxX - minX) * i / numHorizontalLabels;
            float x = plot.left + plot.width() * i / numHorizontalLabels;
            String label = formatXLabel(value);
            float halfWidth = textPaint.measureText(label) / 2;
            // Kept inside the view at both ends
            x = Math.max(halfWidth, Math.min(getWidth() - halfWidth, x));
            if (x - halfWidth < lastLabelRight + margin) {
                continue;
            }
            canvas.drawText(label, x, plot.bottom + margin + textHeight, textPaint);
            lastLabelRight = x + halfWidth;
        }
        // Reset so the title and the legend, both drawn left-aligned, are not shifted on the next
        // draw.
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Drawn after the grid so the series cover the grid lines.
        drawSeries(canvas);

        // Legend: a colour square and the title of each titled series
        if (hasLegend) {
            float x = plot.left;
            // Baseline of the legend row, one text row below the x labels.
            float y = plot.bottom + margin + textHeight + margin + textHeight;
            for (Series s : series) {
                if (s.title == null) {
                    continue;
                }
                seriesPaint.setColor(colorOf(s));
                seriesPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y - textHeight * 0.8f, x + textHeight * 0.8f, y, seriesPaint);
                // The square is 0.8 of the text height wide, so stepping a full text height leaves
                // a small gap before the title.
                x += textHeight;
                canvas.drawText(s.title, x, y, textPaint);
                x += textPaint.measureText(s.title) + 2 * margin;
            }
        }
    }

    /** Draws the points of s joined by lines, in x order as given. */
    protected final void drawLine(Canvas canvas, Series s, int color) {
        seriesPaint.setColor(color);
        seriesPaint.setStyle(Paint.Style.STROKE);
        DataPoint[] points = s.points;
        for (int i = 1; i < points.length; i++) {
            canvas.drawLine(toX(points[i - 1].x), toY(points[i - 1].y), toX(points[i].x), toY(points[i].y), seriesPaint);
        }
        // A single point has no segment to draw, so it is shown as a dot; a series with no points
        // draws nothing.
        if (points.length == 1) {
            seriesPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(toX(points[0].x), toY(points[0].y), 3 * density, seriesPaint);
        }
    }
}
