package com.lanletix.bgmonitor.models.insight;

import android.content.Context;

import com.lanletix.bgmonitor.models.BaseEntity;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.TimeUtils;

import org.joda.time.DateTime;

public abstract class Insight
        extends BaseEntity
{

    // region Fields

    public DateTime timestamp = TimeUtils.now();

    public boolean dismissed = false;

    public Long bgInsightDetailsId = null;

    public Long weeklyInsightDetailsId = null;

    // endregion



    /** Whether an insight type is supported (weekly and time insights) */
    public static boolean isSupportedType(final int type) {
        // Types 0 and 1 match WeeklyInsight and TimeBolusInsight; all other types return false.
        switch(type) {
            case 0:
            case 1:
                return true;
            default:
                return false;
        }
    }



    public abstract int getType();

    /** Human-readable title from resources */
    public abstract String getTitle(final Context context);

    /** Human-readable message from resources */
    public abstract String getMessage(final Context context);

    /** Human-readable subtitle from resources */
    public String getSubtitle(final Context context) {
        // Subclasses may replace this with a time-only or range subtitle.
        return DateFormatUtils.formatDateWithWeekday(timestamp);
    }

    public boolean hasTimestamp() {
        // Subclasses add their own data checks on top of this null check.
        return timestamp != null;
    }

    /** Whether insight requires an action by the user */
    public boolean isAlert() {
        return false;
    }

}
