// Stand-in for SparkView of Robinhood Spark (com.robinhood.spark), which the registry does not
// serve: draws the adapter's points as one line scaled to the view, with a dashed base line.
package com.robinhood.spark;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SparkView extends View {
    private SparkAdapter adapter;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint baseLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }

        @Override
        public void onInvalidated() {
            invalidate();
        }
    };

    public SparkView(Context context) {
        this(context, null);
    }

    public SparkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SparkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.WHITE);
        baseLinePaint.setStyle(Paint.Style.STROKE);
        baseLinePaint.setStrokeWidth(density);
        baseLinePaint.setColor(0x80FFFFFF);
        baseLinePaint.setPathEffect(new DashPathEffect(new float[] {4 * density, 4 * density}, 0));
    }

    public void setAdapter(SparkAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getCount() < 2) {
            return;
        }
        int count = adapter.getCount();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            minX = Math.min(minX, adapter.getX(i));
            maxX = Math.max(maxX, adapter.getX(i));
            minY = Math.min(minY, adapter.getY(i));
            maxY = Math.max(maxY, adapter.getY(i));
        }
        if (adapter.hasBaseLine()) {
            minY = Math.min(minY, adapter.getBaseLine());
            maxY = Math.max(maxY, adapter.getBaseLine());
        }
        float pad = linePaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * pad;
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * pad;
        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad;
        float rangeX = maxX - minX == 0 ? 1 : maxX - minX;
        float rangeY = maxY - minY == 0 ? 1 : maxY - minY;

        path.reset();
        for (int i = 0; i < count; i++) {
            float x = left + (adapter.getX(i) - minX) / rangeX * width;
            float y = top + height - (adapter.getY(i) - minY) / rangeY * height;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (adapter.hasBaseLine()) {
            float y = top + height - (adapter.getBaseLine() - minY) / rangeY * height;
            canvas.drawLine(left, y, left + width, y, baseLinePaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
