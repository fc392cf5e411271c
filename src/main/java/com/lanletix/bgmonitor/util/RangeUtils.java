package com.lanletix.bgmonitor.util;

import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import org.a.a.y;

public final class RangeUtils {

    /**
     * Checked in order breakfast, lunch, dinner, so a time inside overlapping windows takes the
     * first match. A time outside all three gives OTHER. The window bounds are read from
     * preferences again on every call.
     */
    public static int getRangeLevel(y time) {
        if (isLowRange(time)) {
            return TagCategory.BREAKFAST;
        }
        if (isInRange(time)) {
            return TagCategory.LUNCH;
        }
        if (isHighRange(time)) {
            return TagCategory.DINNER;
        }
        return TagCategory.OTHER;
    }

    public static boolean isLowRange(y entryTime) {
        y breakfastStart = DateTimeUtils.parseTime(AppPreferences.getBreakfastStart());
        y breakfastEnd = DateTimeUtils.parseTime(AppPreferences.getBreakfastEnd());
        return DateTimeUtils.isTimeInRange(entryTime, breakfastStart, breakfastEnd);
    }

    public static boolean isInRange(y entryTime) {
        y lunchStart = DateTimeUtils.parseTime(AppPreferences.getLunchStart());
        y lunchEnd = DateTimeUtils.parseTime(AppPreferences.getLunchEnd());
        return DateTimeUtils.isTimeInRange(entryTime, lunchStart, lunchEnd);
    }

    public static boolean isHighRange(y entryTime) {
        y dinnerStart = DateTimeUtils.parseTime(AppPreferences.getDinnerStart());
        y dinnerEnd = DateTimeUtils.parseTime(AppPreferences.getDinnerEnd());
        return DateTimeUtils.isTimeInRange(entryTime, dinnerStart, dinnerEnd);
    }
}
