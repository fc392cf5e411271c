// Stand-in for DecoView (com.hookedonplay:decoviewlib), which the registry does not serve: draws
// each series as a ring arc from the top, clockwise, and runs move events on them.
package com.hookedonplay.decoviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Every arc is drawn with one fixed stroke width of 4dp, unlike the real DecoView, whose series
 * each set their own line width through the SeriesItem builder. Events only move an arc to a new
 * value.
 */
public class DecoView extends View {
    private final List<SeriesItem> series = new ArrayList<>();
    private final List<ValueAnimator> animators = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float lineWidth;

    public DecoView(Context context) {
        this(context, null);
    }

    public DecoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineWidth = 4 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineWidth);
    }

    /** Adds a series and returns its index, used by events. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    /** Removes every series and cancels pending and running events. */
    public void deleteAll() {
        handler.removeCallbacksAndMessages(null);
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
        series.clear();
        invalidate();
    }

    /** After the event's delay, moves its series to the end value over the event's duration. */
    public void addEvent(final DecoEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event.getIndex() < 0 || event.getIndex() >= series.size()) {
                    return;
                }
                final SeriesItem item = series.get(event.getIndex());
                final float start = item.getPosition();
                final float end = event.getEndPosition();
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(event.getDuration());
                if (item.getInterpolator() != null) {
                    animator.setInterpolator(item.getInterpolator());
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = (Float) animation.getAnimatedValue();
                        item.setPosition(start + (end - start) * fraction, fraction);
                        invalidate();
                    }
                });
                animators.add(animator);
                animator.start();
            }
        }, event.getDelay());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (SeriesItem item : series) {
            float range = item.getMaxValue() - item.getMinValue();
            if (range == 0) {
                continue;
            }
            float sweep = 360f * (item.getPosition() - item.getMinValue()) / range;
            if (sweep <= 0) {
                continue;
            }
            PointF inset = item.getInset();
            float insetX = lineWidth / 2f + (inset != null ? inset.x : 0);
            float insetY = lineWidth / 2f + (inset != null ? inset.y : 0);
            arcRect.set(left + insetX, top + insetY, left + size - insetX, top + size - insetY);
            paint.setColor(item.getColor());
            canvas.drawArc(arcRect, -90f, Math.min(sweep, 360f), false, paint);
        }
    }
}
