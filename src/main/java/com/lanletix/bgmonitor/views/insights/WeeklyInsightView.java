/*
 * Card for a weekly insight. It shows the week's average glucose in the user's units and colors it
 * by range level. It draws the week's range tally on the arc, then shows the bestDay date with its
 * range legend and, when the dates differ, the worstDay date and legend. Finally it lets the base
 * card fill the shared texts and menu handling.
 */
package com.lanletix.bgmonitor.views.insights;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.InsightClickListener;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.RangeLevel;
import com.lanletix.bgmonitor.models.RangeTally;
import com.lanletix.bgmonitor.models.insight.BolusInsightState;
import com.lanletix.bgmonitor.models.insight.Insight;
import com.lanletix.bgmonitor.models.insight.WeeklyInsight;
import com.lanletix.bgmonitor.models.insight.WeeklyInsightData;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.GlucoseColors;
import com.lanletix.bgmonitor.views.BgRangesView;

import org.joda.time.LocalDate;

public class WeeklyInsightView extends BaseInsightView {

    private TextView avgBgText;
    private TextView avgBgUnitsText;
    private InsightArcView arcView;
    private TextView bestDayText;
    private TextView worstDayText;
    private BgRangesView bestRanges;
    private BgRangesView worstRanges;

    private WeeklyInsight insight;

    public WeeklyInsightView(Context context) {
        super(context);
    }

    public WeeklyInsightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeeklyInsightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avgBgText = (TextView) findViewById(R.id.weeklyinsight_text_avgbg);
        avgBgUnitsText = (TextView) findViewById(R.id.weeklyinsight_text_avgbg_units);
        arcView = (InsightArcView) findViewById(R.id.weeklyinsight_arcview);
        bestDayText = (TextView) findViewById(R.id.weeklyinsight_text_best_day);
        worstDayText =  (TextView) findViewById(R.id.weeklyinsight_text_worst_day);
        bestRanges = (BgRangesView) findViewById(R.id.weeklyinsight_bgranges_best);
        worstRanges = (BgRangesView) findViewById(R.id.weeklyinsight_bgranges_worst);
    }

    @Override
    public final void bindInsight(Insight n, InsightClickListener l) {
        // A null field means this is the first bind of this view, so only then does the arc
        // animate; a reused card draws its final values at once.
        boolean animate = insight == null;
        insight = (WeeklyInsight) n;
        WeeklyInsightData data = insight.data;

        BloodGlucose average = data.glucose;
        // Formats the average for the unit chosen in preferences, and the label beside it comes
        // from the same preferences.
        avgBgText.setText(average.formatForUnit(AppPreferences.getBgUnits()));
        avgBgUnitsText.setText(AppPreferences.getBgUnitLabel());

        RangeLevel topLevel = data.level;
        // Both the number and its unit label get the color for the week's level. A level outside
        // these three leaves the colors as they were.
        switch (topLevel) {
            case LOW:
                GlucoseColors.setLowColor(avgBgText);
                GlucoseColors.setLowColor(avgBgUnitsText);
                break;
            case INRANGE:
                GlucoseColors.setGoodColor(avgBgText);
                GlucoseColors.setGoodColor(avgBgUnitsText);
                break;
            case HIGH:
                GlucoseColors.setHighColor(avgBgText);
                GlucoseColors.setHighColor(avgBgUnitsText);
                break;
        }

        RangeTally thresholds = data.thresholds;
        arcView.setSegments(thresholds, animate);

        BolusInsightState lowState = data.bestDay;
        LocalDate lowDate = lowState.date;
        bestDayText.setText(DateFormatUtils.formatShortDate(lowDate));
        // The bestDay legend is bound directly with no animation, unlike the arc above it.
        bestRanges.bindRanges(lowState.thresholds);

        BolusInsightState highState = data.worstDay;
        LocalDate highDate = highState.date;
        // The two dates are compared by calendar day only. When they match, showing worstDay would
        // repeat the bestDay row.
        if (lowDate.compareTo(highDate) == 0) {
            // If the Low and High day are the same, hide the High day data
            worstRanges.setVisibility(GONE);
            worstDayText.setVisibility(GONE);
        } else {
            // Visibility is set again here because a reused card may have hidden these views on an
            // earlier bind.
            worstRanges.setVisibility(VISIBLE);
            worstDayText.setVisibility(VISIBLE);
            worstRanges.bindRanges(highState.thresholds);
            worstDayText.setText(DateFormatUtils.formatShortDate(highDate));
        }

        // Runs last, after this view's own insight field is set, so the menu logic in the base
        // card sees the new insight.
        super.bindInsight(n, l);
    }

    @Override
    public WeeklyInsight getInsight() {
        return insight;
    }
}
