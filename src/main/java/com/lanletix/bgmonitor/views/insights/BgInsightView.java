/*
 * Card for a bolus insight. It draws the insight's range tally on the arc view and then lets the
 * base card fill the shared texts.
 */
package com.lanletix.bgmonitor.views.insights;

import android.content.Context;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.InsightClickListener;
import com.lanletix.bgmonitor.models.insight.BolusInsight;
import com.lanletix.bgmonitor.models.insight.BolusInsightState;
import com.lanletix.bgmonitor.models.insight.Insight;

public class BgInsightView extends BaseInsightView {
    private InsightArcView arcView;
    private BolusInsight insight;

    public BgInsightView(Context context) {
        super(context);
    }

    public BgInsightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgInsightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        arcView = (InsightArcView) findViewById(R.id.bginsight_arcview);
    }

    @Override
    public final void bindInsight(Insight n, InsightClickListener l) {
        // A null field means this view has never been bound. Later binds, such as a reused card,
        // draw the segments at their final values without animating.
        boolean animate = insight == null;
        // The cast throws ClassCastException if any other insight type is passed in.
        insight = (BolusInsight) n;

        BolusInsightState state = insight.state;
        arcView.setSegments(state.thresholds, animate);

        super.bindInsight(n, l);
    }

    @Override
    public BolusInsight getInsight() {
        return insight;
    }
}
