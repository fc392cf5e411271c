package com.lanletix.bgmonitor.models.insight;

import android.content.Context;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.RangeLevel;
import com.lanletix.bgmonitor.util.DateFormatUtils;

public abstract class BolusInsight
        extends Insight
{

    // region Fields

    public BolusInsightState state = null;

    // endregion



    /** Human-readable subtitle from resources */
    @Override
    public String getSubtitle(final Context context) {
        // Uses formatShortDate instead of the formatDateWithWeekday used by Insight.getSubtitle.
        final String time = DateFormatUtils.formatShortDate(timestamp.toDateTime());
        final String bgTime = context.getString(R.string.insight_subtitle_bg);
        return String.format(bgTime, time);
    }

    /** Human-readable title from resources */
    @Override
    public final String getTitle(final Context context) {
        // Both checks read state.thresholds, so this assumes the conditions hasTimestamp checks:
        // state and thresholds are non-null.
        if(isLow()) {
            return getLowTitle(context);
        } else if(isHigh()) {
            return getHighTitle(context);
        } else {
            // Any level other than LOW or HIGH has no title.
            return null;
        }
    }

    /** Human-readable message from resources */
    @Override
    public final String getMessage(final Context context) {
        if(isLow()) {
            return getLowMessage(context);
        } else if(isHigh()) {
            return getHighMessage(context);
        } else {
            // Any level other than LOW or HIGH has no message.
            return null;
        }
    }

    /** Also requires a state with thresholds */
    @Override
    public final boolean hasTimestamp() {
        // Final, so no bolus insight can relax the requirement that state and thresholds be
        // non-null.
        return super.hasTimestamp() && state != null && state.hasThresholds();
    }



    // region Methods

    /**
     * Return the threshold level ratio as a whole-number percentage
     * @return the percentage
     */
    protected final String getPercent() {
        // Example: a ratio of 0.256 gives 25.6, which rounds to 26 and returns "26".
        final double ratio = state.thresholds.getLevelRatio();
        final long percent = Math.round(ratio * 100d);
        // Math.round returns a long; the int cast keeps the text free of a long suffix.
        return String.valueOf((int) percent);
    }

    /** True if the threshold level is low */
    private boolean isLow() {
        final RangeLevel level = state.thresholds.getLevel();
        return level == RangeLevel.LOW;
    }

    /** True if the threshold level is high */
    private boolean isHigh() {
        final RangeLevel level = state.thresholds.getLevel();
        return level == RangeLevel.HIGH;
    }

    protected abstract String getLowTitle(final Context context);
    protected abstract String getLowMessage(final Context context);
    protected abstract String getHighTitle(final Context context);
    protected abstract String getHighMessage(final Context context);

    // endregion



    // region Insight

    @Override
    public final boolean isAlert() {
        // Every bolus insight is an alert, and subclasses cannot change that.
        return true;
    }

    // endregion

}
