// Stand-in for SeriesItem of DecoView (com.hookedonplay:decoviewlib), which the registry does not
// serve: one arc of a DecoView, its colour, range, current position, inset and listeners.
package com.hookedonplay.decoviewlib.charts;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class SeriesItem {

    public interface SeriesItemListener {
        /** While the arc moves: the share of the move done and the arc's current value. */
        void onSeriesItemAnimationProgress(float percentComplete, float currentPosition);

        /** While the arc moves: the arc's current value as a share of its range. */
        void onSeriesItemDisplayProgress(float percentComplete);
    }

    private final int color;
    private final float minValue;
    private final float maxValue;
    private float position;
    private final PointF inset;
    private final Interpolator interpolator;
    private final List<SeriesItemListener> listeners = new ArrayList<>();

    private SeriesItem(Builder builder) {
        color = builder.color;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        position = builder.initialValue;
        inset = builder.inset;
        interpolator = builder.interpolator;
    }

    public void addArcSeriesItemListener(SeriesItemListener listener) {
        listeners.add(listener);
    }

    public int getColor() {
        return color;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getPosition() {
        return position;
    }

    public PointF getInset() {
        return inset;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    /** Sets the current value and tells the listeners how far the move has come. */
    public void setPosition(float position, float percentComplete) {
        this.position = position;
        float range = maxValue - minValue;
        for (SeriesItemListener listener : listeners) {
            listener.onSeriesItemAnimationProgress(percentComplete, position);
            listener.onSeriesItemDisplayProgress(range == 0 ? 0 : (position - minValue) / range);
        }
    }

    public static class Builder {
        private final int color;
        private float minValue = 0;
        private float maxValue = 100;
        private float initialValue = 0;
        private PointF inset;
        private Interpolator interpolator;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = initialValue;
            return this;
        }

        public Builder setInset(PointF inset) {
            this.inset = inset;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
