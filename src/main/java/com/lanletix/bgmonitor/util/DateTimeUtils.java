/*
 * Formats, parses and compares times of day with Joda-Time and Android's DateUtils. Strings shown
 * to the user come from DateUtils in the device's time format. The fixed HH:mm pattern in
 * timeFormatter is used for strings that parseTime reads back. toDateTime puts a LocalTime on
 * today's date through withTimeOfDay, which sets hour and minute and takes a LocalDateTime path
 * when that wall time does not exist in the zone.
 */
package com.lanletix.bgmonitor.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public final class DateTimeUtils {

    // important to use a zone-locked time
    private static final org.joda.time.format.DateTimeFormatter timeFormatter = org.joda.time.format.DateTimeFormat.forPattern("HH:mm").withZone(TimeUtils.defaultZone());
    private static final DecimalFormat decimalFormat = NumberUtils.createDecimalFormat("#.#");

    /**
     * Returns a time-only string in the device's locale and 12/24-hour setting. FORMAT_NO_NOON and
     * FORMAT_NO_MIDNIGHT keep 12:00 and 00:00 as digits, not words. Null gives an empty string.
     */
    public static String formatTime(org.joda.time.DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }

        long dateStamp = dateTime.getMillis();
        String result = DateUtils.formatDateTime(BgMonitorApp.getAppContext(), dateStamp, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
        return result;
    }

    /**
     * Anchors the LocalTime to today through toDateTime, so DateUtils has an instant to format.
     */
    public static String formatTime(org.joda.time.LocalTime time) {
        if (time == null) {
            return "";
        }

        org.joda.time.DateTime dateTime = toDateTime(time);
        return formatTime(dateTime);
    }

    public static String formatTimeAsDate(org.joda.time.LocalTime time) {
        if (time == null) {
            return "";
        }

        // Seconds and millis are cleared and the minute is floored, so 14:05:42.300 formats as
        // 14:05, in the abbreviated form.
        org.joda.time.LocalTime truncated = time;
        truncated = truncated.withSecondOfMinute(0);
        long dateStamp = toDateTime(truncated.withMillisOfSecond(0)).minuteOfHour().roundFloorCopy().getMillis();

        String result = DateUtils.formatDateTime(BgMonitorApp.getAppContext(), dateStamp, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_TIME);
        return result;
    }

    /**
     * Describes how far ahead the given time is from now. Under an hour it shows whole minutes;
     * otherwise it shows hours rounded to the nearest half. Only the hour and minute fields of a
     * time-only period are read.
     */
    public static String formatTimeDifference(org.joda.time.DateTime time) {
        org.joda.time.DateTime now = TimeUtils.now();
        if (now == null || time == null) {
            return "";
        }

        org.joda.time.Period period = new org.joda.time.Period(now, time, org.joda.time.PeriodType.time());
        double hours = period.getHours();
        int mins = period.getMinutes();
        String displayText;
        int roundedDown;
        // Any time under an hour ahead, and any time already past, shows at least 1 minute,
        // because zero or negative minutes become 1.
        if (hours <= 0) {
            roundedDown = Math.max(mins, 1);
            displayText = NumberUtils.getPluralString(R.plurals.time_minutes, roundedDown, roundedDown);
        } else {
            // Rounds to the nearest half hour: 2h10m shows 2, 2h20m shows 2.5 and 2h50m shows 3.
            // The #.# format drops the decimal from whole values.
            if (mins >= 45) {
                hours += 1;
            } else if (mins >= 15) {
                hours += 0.5;
            }

            displayText = NumberUtils.formatHours(hours, decimalFormat.format(hours));
        }

        return displayText;
    }

    /**
     * Compares only hour and minute and ignores date, seconds and zone. Both arguments must be
     * non-null.
     */
    public static boolean isSameTime(org.joda.time.DateTime dateTime1, org.joda.time.DateTime dateTime2) {
        return dateTime1.getHourOfDay() == dateTime2.getHourOfDay()
                && dateTime1.getMinuteOfHour() == dateTime2.getMinuteOfHour();
    }

    /**
     * Both ends of the range are inclusive, and any null argument gives false.
     */
    public static boolean isTimeInRange(org.joda.time.LocalTime which, org.joda.time.LocalTime range1, org.joda.time.LocalTime range2) {
        if (which == null
                || range1 == null
                || range2 == null) {
            return false;
        }

        // A start later than the end means the range crosses midnight. For 22:00 to 06:00, 23:30
        // and 05:00 are in range and 12:00 is not. Equal bounds match only that exact time.
        boolean crossDays = range1.compareTo(range2) > 0;
        if (!crossDays) {
            return which.compareTo(range1) >= 0
                    && which.compareTo(range2) <= 0;
        } else {
            org.joda.time.LocalTime lateDaySpan = new org.joda.time.LocalTime(23, 59, 59, 999);
            org.joda.time.LocalTime earlyDaySpan = new org.joda.time.LocalTime(0, 0);

            // the range wraps past midnight: check from range1 to 23:59 and from 00:00 to range2
            boolean lateDayRange = which.compareTo(range1) >= 0
                    && which.compareTo(lateDaySpan) <= 0;
            boolean earlyDayRange = which.compareTo(earlyDaySpan) >= 0
                    && which.compareTo(range2) <= 0;

            return lateDayRange || earlyDayRange;
        }
    }

    /**
     * Puts the hour and minute on the date of TimeUtils.now(); a null time gives the current
     * instant.
     */
    private static org.joda.time.DateTime toDateTime(org.joda.time.LocalTime time) {
        if (time == null) {
            return TimeUtils.now();
        }

        int hrs = time.getHourOfDay();
        int mins = time.getMinuteOfHour();

        org.joda.time.DateTime dateNow = TimeUtils.now();
        org.joda.time.DateTime dateTime = withTimeOfDay(dateNow, hrs, mins);

        if (dateTime.getHourOfDay() != time.getHourOfDay()
                || dateTime.getMinuteOfHour() != time.getMinuteOfHour()) {
            // the requested time did not apply as-is, retry from the shifted date
            dateTime = withTimeOfDay(dateTime.dayOfMonth().addToCopy(-1), hrs, mins);
        }

        return dateTime;
    }

    public static String formatHourMinute(org.joda.time.DateTime time) {
        return time == null ? "" : time.toString(timeFormatter);
    }

    public static String formatHourMinute(org.joda.time.LocalTime time) {
        return time == null ? "" : time.toString(timeFormatter);
    }

    /**
     * An empty or null string gives the current time instead of failing. Any other text must match
     * HH:mm, or Joda throws IllegalArgumentException.
     */
    public static org.joda.time.LocalTime parseTime(String timeString) {
        if(TextUtils.isEmpty(timeString)) return currentTime();

        return org.joda.time.LocalTime.parse(timeString, timeFormatter);
    }

    /**
     * Reads the wall clock from Calendar and drops millis. If LocalTime rejects those fields, it
     * falls back to the current time in TimeUtils.defaultZone().
     */
    public static org.joda.time.LocalTime currentTime() {
        org.joda.time.LocalTime time;
        try {
            Calendar now = Calendar.getInstance();
            int hrs = now.get(Calendar.HOUR_OF_DAY);
            int mins = now.get(Calendar.MINUTE);
            int secs = now.get(Calendar.SECOND);
            time = new org.joda.time.LocalTime(hrs, mins, secs);
        } catch (IllegalArgumentException e) {
            time = new org.joda.time.LocalTime(TimeUtils.defaultZone());
        }

        return time;
    }

    /**
     * Sets the hour, then the minute, through baseDate's chronology, so date and zone stay
     * unchanged; a null base gives the current time. Joda throws IllegalArgumentException when the
     * result lands in a daylight saving gap.
     */
    public static org.joda.time.DateTime withTimeOfDay(org.joda.time.DateTime baseDate, int hour, int minute) {
        if (baseDate == null) {
            return TimeUtils.now();
        }

        try {
            baseDate = baseDate.withMillis(
                    baseDate.getChronology().hourOfDay().set(baseDate.getMillis(), hour)
            );
            baseDate = baseDate.withMillis(
                    baseDate.getChronology().minuteOfHour().set(baseDate.getMillis(), minute)
            );
        } catch (IllegalArgumentException ex) {
            // if we're here, someone is trying to set a date at the exact time of daylight saving change,
            // or a non-existent instant because of a time zone change
            org.joda.time.LocalDateTime partialDate = new org.joda.time.LocalDateTime(baseDate);
            partialDate = partialDate.withHourOfDay(hour);
            partialDate = partialDate.withMinuteOfHour(
                    minute
            );

            // if the default zone flags this local time, move the hour by one
            boolean shiftHour = TimeUtils.defaultZone().isLocalDateTimeGap(partialDate);
            // Hour 23 steps back to 22 so the time stays on the same date; every other hour steps
            // forward.
            partialDate = shiftHour ? partialDate.withHourOfDay(hour == 23 ? hour - 1 : hour + 1) : partialDate;
            // With a null zone, Joda converts in its default zone.
            baseDate = partialDate.toDateTime((org.joda.time.DateTimeZone) null);
        }

        return baseDate;
    }

    /**
     * Applies an HH:mm string to baseDate. A null base or string returns baseDate unchanged, while
     * an empty string applies the current hour and minute through parseTime.
     */
    public static org.joda.time.DateTime withTimeOfDay(org.joda.time.DateTime baseDate, String timeString) {
        if (baseDate == null || timeString == null) {
            return baseDate;
        }

        org.joda.time.LocalTime time = parseTime(timeString);
        baseDate = DateTimeUtils.withTimeOfDay(baseDate, time.getHourOfDay(), time.getMinuteOfHour());
        return baseDate;
    }

    public static String formatHourMinuteOrEmpty(org.joda.time.DateTime time) {
        return nullToEmpty(formatHourMinute(time));
    }

    public static String formatHourMinuteOrEmpty(org.joda.time.LocalTime time) {
        return nullToEmpty(formatHourMinute(time));
    }

    /**
     * Maps both null and empty input to the literal empty string.
     */
    private static String nullToEmpty(String input) {
        return TextUtils.isEmpty(input) ? "" : input;
    }
}
