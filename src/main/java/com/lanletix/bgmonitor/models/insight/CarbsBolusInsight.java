/*
 * Carbohydrate bolus insight that fills BolusInsight's low and high hooks with carbs-specific
 * title and message resources; the low or high choice comes from the state's tally level.
 */
package com.lanletix.bgmonitor.models.insight;

import android.content.Context;

import com.lanletix.bgmonitor.R;

public final class CarbsBolusInsight
        extends BolusInsight

{

    @Override
    public int getType() {
        // Type 2 is not one of the types Insight.isSupportedType accepts.
        return 2;
    }



    // region BolusInsight

    @Override
    protected String getLowTitle(final Context context) {
        return context.getString(R.string.insight_title_bg_bolus_carbs_low);
    }

    @Override
    protected String getLowMessage(final Context context) {
        return formatMessage(context, R.string.insight_message_bg_bolus_carbs_low);
    }

    @Override
    protected String getHighTitle(final Context context) {
        return context.getString(R.string.insight_title_bg_bolus_carbs_high);
    }

    @Override
    protected String getHighMessage(final Context context) {
        return formatMessage(context, R.string.insight_message_bg_bolus_carbs_high);
    }

    /**
     * The message takes one argument, the whole-number level percentage, e.g. a ratio of 0.5 gives
     * "50"; getPercent needs state and its tally to be non-null.
     */
    private String formatMessage(final Context context, final int messageRes) {
        final String percent = getPercent();
        return String.format(context.getString(messageRes), percent);
    }

    // endregion

}
