/*
 * Blood-glucose bolus insight that fills BolusInsight's low and high hooks with its own title and
 * message resources; BolusInsight decides which pair is used.
 */
package com.lanletix.bgmonitor.models.insight;

import android.content.Context;

import com.lanletix.bgmonitor.R;

public final class BgBolusInsight
        extends BolusInsight
{

    @Override
    public int getType() {
        // Type 3 is not one of the types Insight.isSupportedType accepts, which are 0 and 1.
        return 3;
    }



    // region BolusInsight

    @Override
    protected String getLowTitle(final Context context) {
        return context.getString(R.string.insight_title_bg_bolus_low);
    }

    @Override
    protected String getLowMessage(final Context context) {
        return formatMessage(context, R.string.insight_message_bg_bolus_low);
    }

    @Override
    protected String getHighTitle(final Context context) {
        return context.getString(R.string.insight_title_bg_bolus_high);
    }

    @Override
    protected String getHighMessage(final Context context) {
        return formatMessage(context, R.string.insight_message_bg_bolus_high);
    }

    /**
     * The message takes one argument, the rounded level percentage, so a ratio of 0.256 gives
     * "26"; state and its tally must be non-null.
     */
    private String formatMessage(final Context context, final int messageRes) {
        final String percent = getPercent();
        return String.format(context.getString(messageRes), percent);
    }

    // endregion

}
