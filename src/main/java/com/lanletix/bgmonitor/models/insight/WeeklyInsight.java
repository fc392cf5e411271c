/*
 * Weekly summary insight with a fixed title and a message chosen by the range level of its data;
 * it counts as timestamped only when that data is valid.
 */
package com.lanletix.bgmonitor.models.insight;

import android.content.Context;

import com.lanletix.bgmonitor.R;

public final class WeeklyInsight
        extends Insight
{

    public WeeklyInsightData data = null;



    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getTitle(final Context context) {
        return context.getString(R.string.insight_title_weekly);
    }

    @Override
    public String getMessage(final Context context) {
        // data must be set first; a null level throws in this switch, and a level other than the
        // three listed yields null.
        switch(data.level) {
            case INRANGE:
                return context.getString(R.string.insight_message_weekly_avgbg_inrange);
            case LOW:
                return context.getString(R.string.insight_message_weekly_avgbg_low);
            case HIGH:
                return context.getString(R.string.insight_message_weekly_avgbg_high);
            default:
                return null;
        }
    }



    @Override
    public boolean hasTimestamp() {
        // Adds the data validity check, which also requires both the best and worst day states to
        // hold tallies.
        return super.hasTimestamp() && data != null && data.isValid();
    }

}
