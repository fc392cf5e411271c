/*
 * Sorts a time of day into a meal category by comparing it with the breakfast, lunch and dinner
 * windows stored in AppPreferences. The windows are tested in the order breakfast, lunch, dinner,
 * so a time inside overlapping windows gets the earliest one. A time outside all three is OTHER.
 * Every check reads and parses its preference strings anew.
 */
package com.lanletix.bgmonitor.util;

import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import org.joda.time.LocalTime;

public final class RangeUtils {

    /**
     * The order of checks decides overlaps: a time inside both the breakfast and lunch windows
     * returns BREAKFAST.
     */
    public static int getMealCategory(LocalTime time) {
        if (isBreakfastTime(time)) {
            return TagCategory.BREAKFAST;
        }
        if (isLunchTime(time)) {
            return TagCategory.LUNCH;
        }
        if (isDinnerTime(time)) {
            return TagCategory.DINNER;
        }
        return TagCategory.OTHER;
    }

    /**
     * The stored start and end strings are parsed on every call, so changed preferences take
     * effect at once with nothing cached.
     */
    public static boolean isBreakfastTime(LocalTime entryTime) {
        LocalTime breakfastStart = DateTimeUtils.parseTime(AppPreferences.getBreakfastStart());
        LocalTime breakfastEnd = DateTimeUtils.parseTime(AppPreferences.getBreakfastEnd());
        return DateTimeUtils.isTimeInRange(entryTime, breakfastStart, breakfastEnd);
    }

    public static boolean isLunchTime(LocalTime entryTime) {
        LocalTime lunchStart = DateTimeUtils.parseTime(AppPreferences.getLunchStart());
        LocalTime lunchEnd = DateTimeUtils.parseTime(AppPreferences.getLunchEnd());
        return DateTimeUtils.isTimeInRange(entryTime, lunchStart, lunchEnd);
    }

    public static boolean isDinnerTime(LocalTime entryTime) {
        LocalTime dinnerStart = DateTimeUtils.parseTime(AppPreferences.getDinnerStart());
        LocalTime dinnerEnd = DateTimeUtils.parseTime(AppPreferences.getDinnerEnd());
        return DateTimeUtils.isTimeInRange(entryTime, dinnerStart, dinnerEnd);
    }
}
