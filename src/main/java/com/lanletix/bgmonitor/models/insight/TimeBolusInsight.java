/*
 * Time-window bolus insight that adds the state's start and end times to its subtitle and
 * messages, while BolusInsight still picks the low or high title and message. Every subtitle and
 * message path reads state.start and state.end, so both must be set before either is requested.
 * The end shown is always one minute after the stored end.
 */
package com.lanletix.bgmonitor.models.insight;

import android.content.Context;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;

import org.joda.time.LocalTime;

public final class TimeBolusInsight
        extends BolusInsight
{

    @Override
    public int getType() {
        return 1;
    }



    @Override
    public String getSubtitle(final Context context) {
        final String time = DateFormatUtils.formatShortDate(timestamp.toDateTime());
        final String title = context.getString(R.string.insight_subtitle_bg_time);
        // Arguments go in the order start, end, then the short date, so the format resource must
        // place them in that order.
        return String.format(title, getStartTime(), getEndTime(), time);
    }



    // region BolusInsight

    @Override
    protected String getLowTitle(final Context context) {
        return context.getString(R.string.insight_title_bg_time_low);
    }

    @Override
    protected String getLowMessage(final Context context) {
        return formatMessage(context, R.string.insight_message_bg_time_low);
    }

    @Override
    protected String getHighTitle(final Context context) {
        return context.getString(R.string.insight_title_bg_time_high);
    }

    @Override
    protected String getHighMessage(final Context context) {
        return formatMessage(context, R.string.insight_message_bg_time_high);
    }

    private String formatMessage(final Context context, final int messageRes) {
        final String percent = getPercent();
        final String start = getStartTime();
        final String end = getEndTime();
        // Arguments are percent, start, end; e.g. ratio 0.4 with a stored window 08:00–09:59
        // passes "40" and the formatted 08:00 and 10:00.
        return String.format(context.getString(messageRes), percent, start, end);
    }

    // endregion



    private String getStartTime() {
        return DateTimeUtils.formatTime(state.start);
    }

    /** End time advanced by one minute */
    private String getEndTime() {
        final LocalTime end = state.end;
        // One minute is added so the stored last minute shows as the following minute, e.g. 09:59
        // becomes 10:00; LocalTime wraps 23:59 to 00:00.
        final LocalTime endPlus = end.plusMinutes(1);
        return DateTimeUtils.formatTime(endPlus);
    }

}
