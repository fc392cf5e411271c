/*
 * Draws a tally of range ratios as nested arc segments on a DecoView and keeps the BgRangesView
 * legend in step with them. Each call to setSegments rebuilds every series. Every segment runs
 * from 0 to 100 and either animates up to its share or starts there. While animating, each
 * segment's ArcAnimationListener pushes its progress into the legend; otherwise the legend gets
 * the final values directly.
 */
package com.lanletix.bgmonitor.views.insights;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.RangeLevel;
import com.lanletix.bgmonitor.models.RangeTally;
import com.lanletix.bgmonitor.models.RangeValue;
import com.lanletix.bgmonitor.views.BgRangesView;

import java.util.List;

public class InsightArcView extends RelativeLayout {
    private DecoView decoView;
    /**
     * Package-visible so ArcAnimationListener can update the legend during animation.
     */
    BgRangesView bgRangesView;

    public InsightArcView(Context context) {
        super(context);
    }

    public InsightArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsightArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        decoView = (DecoView) findViewById(R.id.insight_arcview);
        bgRangesView = (BgRangesView) findViewById(R.id.insight_arc_bgranges);
    }

    /**
     * Needs onFinishInflate to have found both child views. An empty tally leaves the arc with no
     * series and the legend unchanged.
     */
    public final void setSegments(RangeTally tally, boolean animate) {
        // Remove any previously added series
        decoView.deleteAll();

        List<RangeValue> sorted = tally.getSortedRatios();
        int count = sorted.size();
        for (int i = 0; i < count; i++) {
            // Walks the sorted list from its end, so the last sorted entry becomes segment 0, the
            // primary one, and gets the primary colors.
            RangeValue item = sorted.get(count - 1 - i);
            RangeLevel level = item.level;
            double ratio = item.ratio;
            boolean primary = i == 0;
            int color;
            if (primary) {
                switch (level) {
                    case INRANGE:
                        color = getContext().getResources().getColor(R.color.insight_arc_primary_inrange);
                        break;
                    case HIGH:
                        color = getContext().getResources().getColor(R.color.insight_arc_primary_high);
                        break;
                    case LOW:
                        color = getContext().getResources().getColor(R.color.insight_arc_primary_low);
                        break;
                    // Any level other than the three listed is drawn in white.
                    default:
                        color = Color.WHITE;
                }
            } else {
                switch (level) {
                    case INRANGE:
                        color = getContext().getResources().getColor(R.color.insight_arc_secondary_inrange);
                        break;
                    case HIGH:
                        color = getContext().getResources().getColor(R.color.insight_arc_secondary_high);
                        break;
                    case LOW:
                        color = getContext().getResources().getColor(R.color.insight_arc_secondary_low);
                        break;
                    default:
                        color = Color.WHITE;
                }
            }

            int spacing = getResources().getDimensionPixelSize(R.dimen.insight_arc_line_inset);
            // Converts the ratio to the 0–100 scale: a ratio of 0.456 becomes 45.6 and rounds to
            // 46.
            int endValue = (int) Math.round(ratio * 100);
            int initialValue = animate ? 0 : endValue;

            SeriesItem.Builder segmentBuilder = new SeriesItem.Builder(color).setRange(0, 100, initialValue);
            // The inset grows with the index, which nests each later segment inside the previous
            // one; with a spacing of 8 px, segment 2 is inset 16 px.
            segmentBuilder.setInset(new PointF(spacing * i, spacing * i));
            segmentBuilder.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
            SeriesItem segment = segmentBuilder.build();
            decoView.addSeries(segment);
            if (animate) {
                segment.addArcSeriesItemListener(new ArcAnimationListener(this, i, primary, level));

                // Schedule the series animation with the DecoView event manager
                DecoEvent.Builder eventBuilder = new DecoEvent.Builder(endValue);
                // Index i points at the i-th series added in this call, which depends on deleteAll
                // having emptied the view first.
                eventBuilder.setIndex(i);
                eventBuilder.setDuration(1000L);
                eventBuilder.setDelay(150L);
                DecoEvent event = eventBuilder.build();
                decoView.addEvent(event);
            } else {
                // Without animation, the legend row is set once to the final value that the
                // listener would otherwise reach step by step.
                bgRangesView.bindRange(i, primary, level, endValue);
            }
        }
    }
}
