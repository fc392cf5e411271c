package com.lanletix.bgmonitor.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Time utilities
 */
public final class TimeUtils {
    private static final String TAG = TimeUtils.class.getSimpleName();

    /**
     * Both patterns and the zone are fixed at class load. formatMinute and parseDateTime share
     * minuteFormat, so a string written by one is read back by the other. secondFormat has no
     * colon.
     */
    private static final org.joda.time.format.DateTimeFormatter minuteFormat = org.joda.time.format.DateTimeFormat
            .forPattern("yyyy-MM-dd-HH:mm").withZone(defaultZone());
    private static final org.joda.time.format.DateTimeFormatter secondFormat = org.joda.time.format.DateTimeFormat
            .forPattern("yyyy-MM-dd-HH-mm-ss").withZone(defaultZone());

    private TimeUtils() {
    }

    /**
     * Returns a formatted date and time for the received time
     * @param dateTime Time to format
     * @return Formatted date and time, or empty string
     */
    public static String formatDateAndTime(final org.joda.time.DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }

        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME |
                DateUtils.FORMAT_ABBREV_MONTH;
        return DateUtils.formatDateTime(BgMonitorApp.getAppContext(), dateTime.getMillis(),
                flags);
    }

    /**
     * @param context Reference context
     * @param dateTime The time to display
     * @return The relative time `dateTime` from `context`
     */
    public static String formatRelative(final Context context, final org.joda.time.DateTime dateTime) {
        // dateTime must be non-null; unlike the other formatters there is no "" fallback. Minutes
        // are the smallest unit shown, and beyond one day an absolute date is shown.
        return DateUtils.getRelativeDateTimeString(context, dateTime.getMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, 0).toString();
    }

    /**
     * Displays a readable "in X minutes/hours/days" or "X minutes/hours/days ago" string.
     *
     * @param dateTime  The given time
     * @param showLabel True -> show a relative label like in or ago. False -> Shows a raw numerical
     *                  representation where past times are represented with a preceding "-"
     * @return The given time and precision represented as label string
     */
    public static String formatElapsed(final org.joda.time.DateTime dateTime, final boolean showLabel,
                                       final boolean roundUp) {
        final Resources res = BgMonitorApp.getAppContext().getResources();
        final org.joda.time.DateTime now = now();
        // The sign picks the label below: zero or positive gets the time_in prefix, negative gets
        // the time_ago suffix.
        int minutes = org.joda.time.Minutes.minutesBetween(now, dateTime).getMinutes();

        // Resulting prefix and suffix strings
        String prefix = "", suffix = "";

        // Determines the prefix and suffix for the resulting string
        if (showLabel) {
            if (minutes >= 0) {
                prefix = res.getString(R.string.time_in) + " ";
            } else {
                suffix = " " + res.getString(R.string.time_ago);
            }
        } else {
            if (minutes < 0) {
                prefix = "-";
            }
        }

        // The number of elapsed minutes, days, and hours
        minutes = Math.max(Math.abs(minutes), 1);
        int hours = 0, days = 0;
        // 1440 is minutes per day. From 50 minutes up, the value is split into hours and minutes:
        // 125 gives 2 h 5 min and 55 gives 0 h 55 min.
        if (minutes >= 50 && minutes < DateUtils.DAY_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS) {
            hours = minutes / 60;
            minutes = minutes % 60;
            // Without roundUp, 50 or more leftover minutes round to the next hour: 55 gives 1
            // hour, 170 gives 3 hours and 1435 gives 24 hours. With roundUp the exact split is
            // kept.
            if (!roundUp && minutes >= 50) {
                hours++;
                minutes = 0;
            }
        }
        // 1440 minutes or 24 hours or more switches to whole days taken from daysBetween, and
        // clears hours and minutes. This also catches the 24 hours produced by rounding 1435.
        if (minutes >= DateUtils.DAY_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS
                || hours >= DateUtils.DAY_IN_MILLIS / DateUtils.HOUR_IN_MILLIS) {
            days = Math.abs(DateFormatUtils.daysBetween(now, dateTime));
            hours = 0;
            minutes = 0;
        }

        // Formatted duration string
        String dur = "";
        if (hours == 0 && minutes > 0) {
            // Display "X minutes"
            dur = NumberUtils.getPluralString(R.plurals.time_minutes, minutes,
                    new Object[]{String.valueOf(minutes)});
        } else if (hours > 0) {
            // Display "X hours" alone, or "X hours, Y minutes"
            dur = NumberUtils.getPluralString(R.plurals.time_hours, hours,
                    new Object[]{String.valueOf(hours)});
            // Leftover minutes are appended when roundUp is set and they are nonzero, or when they
            // are at least 10. Without roundUp, 125 gives only the hours part, while 130 also
            // shows 10 minutes.
            if ((minutes != 0 && roundUp) || minutes >= 10) {
                dur += ", " + NumberUtils.getPluralString(R.plurals.time_minutes, minutes,
                        new Object[]{String.valueOf(minutes)});
            }
        } else if (days > 0) {
            // Display "X days"
            dur = NumberUtils.getPluralString(R.plurals.date_days, days,
                    new Object[]{String.valueOf(days)});
        }

        return prefix + dur + suffix;
    }

    /**
     * Returns true if DateTime x is larger than DateTime y, and x is less than DateTime z
     * Returns false if any DateTime is null
     */
    public static boolean isBetween(org.joda.time.DateTime x, org.joda.time.DateTime y, org.joda.time.DateTime z) {
        // Both bounds are exclusive: x equal to y or to z returns false.
        return x != null && y != null && z != null
                && compareDateTimes(x, y) > 0 && compareDateTimes(x, z) < 0;
    }

    /**
     * @param a, b DateTimes to compare
     * @return 1 is a is later than b, -1 is b is later than a, else 0
     * Returns -1 if any DateTime is null
     */
    public static int compareDateTimes(org.joda.time.DateTime a, org.joda.time.DateTime b) {
        if (a == null || b == null) {
            return -1;
        }
        // The toLocalDate() comparison decides first; toLocalTime() is consulted only when those compare equal.
        int dateCompare = a.toLocalDate().compareTo(b.toLocalDate());
        int timeCompare = a.toLocalTime().compareTo(b.toLocalTime());

        if (dateCompare > 0 || (dateCompare == 0 && timeCompare > 0)) {
            return 1;
        } else if (dateCompare < 0 || (dateCompare == 0 && timeCompare < 0)) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * @param dateTime Some time
     * @return ISO date and time string and minute resolution, or ""
     */
    public static String formatMinute(org.joda.time.DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }
        return dateTime.toString(minuteFormat);
    }

    /**
     * @param dateTime Some time
     * @return ISO date and time string and second resolution, or ""
     */
    public static String formatSecond(org.joda.time.DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }
        return dateTime.toString(secondFormat);
    }

    /**
     * Parse a date-time string representation (ISO@minute) to a time
     */
    public static org.joda.time.DateTime parseDateTime(String date) {
        // Expects the minuteFormat layout "yyyy-MM-dd-HH:mm". A null string yields now().
        return date != null ? org.joda.time.DateTime.parse(date, minuteFormat) : now();
    }

    /**
     * @return Current date and time in local timezone
     */
    public static org.joda.time.DateTime now() {
        org.joda.time.DateTime dateTime;
        try {
            final Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is 0-based, hence the +1. The fields stop at SECOND, so the
            // sub-second part of the current time is not carried over.
            dateTime = new org.joda.time.DateTime(
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
                    defaultZone());
        } catch (IllegalArgumentException e) {
            // Fall back to the current time in the default zone
            dateTime = org.joda.time.DateTime.now(defaultZone());
        }

        return dateTime;
    }

    public static org.joda.time.DateTime fromMillis(long millis) {
        return new org.joda.time.DateTime(millis, defaultZone());
    }

    public static org.joda.time.DateTimeZone defaultZone() {
        org.joda.time.DateTimeZone zone;
        try {
            // Falls back instead of throwing because the static initializers of TimeUtils and
            // DateFormatUtils call this, and an exception there would fail class loading.
            zone = org.joda.time.DateTimeZone.forID(TimeZone.getDefault().getID());
        } catch (IllegalArgumentException e) {
            // Probably failed to read the timezone from android
            zone = org.joda.time.DateTimeZone.getDefault();
        }

        return zone;
    }
}
