package com.lanletix.bgmonitor.util;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Static date formatting and utility functions
 */
public final class DateFormatUtils {
    private static final String TAG = DateFormatUtils.class.getSimpleName();

    /**
     * Both formatters bind the zone from TimeUtils.defaultZone() once, at class load, so a later
     * change of the device time zone is not picked up by them.
     */
    private static final org.joda.time.format.DateTimeFormatter isoDateFormat = org.joda.time.format.DateTimeFormat
            .forPattern("yyyy-MM-dd").withZone(TimeUtils.defaultZone());
    private static final org.joda.time.format.DateTimeFormatter isoDateFormatCache = org.joda.time.format.DateTimeFormat
            .forPattern("yyyy-MM-dd").withZone(TimeUtils.defaultZone());

    // Private constructor to prevent instantiation
    private DateFormatUtils() {
    }

    /**
     * @param dateTime Any time that includes a date field (UTC)
     * @return Formatted date in local timezone, or ""
     */
    public static String formatDate(org.joda.time.DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }
        return DateFormat.getDateFormat(BgMonitorApp.getAppContext()).format(dateTime.getMillis());
    }

    /**
     * @param dateTime Any time that includes a date field
     * @return Formatted date with weekday, or ""
     */
    public static String formatDateWithWeekday(org.joda.time.DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }
        return DateUtils.formatDateTime(BgMonitorApp.getAppContext(), dateTime.getMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    /**
     * @param date Any union date
     * @return Formatted date with weekday, or ""
     */
    public static String formatDate(org.joda.time.LocalDate date) {
        if (date == null) {
            return "";
        }
        return formatDateWithWeekday(date.toDateTimeAtStartOfDay());
    }

    /**
     * @param dateTime Any time
     * @return Formatted date with abbreviated weekday and month, or ""
     */
    public static String formatShortDate(org.joda.time.DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY |
                DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH;
        return DateUtils.formatDateTime(BgMonitorApp.getAppContext(), dateTime.getMillis(), flags);
    }

    /**
     * @param date Any union date
     * @return Formatted date with abbreviated weekday and month, or ""
     */
    public static String formatShortDate(org.joda.time.LocalDate date) {
        if (date == null) {
            return "";
        }
        return formatShortDate(date.toDateTimeAtStartOfDay());
    }

    /**
     * @param dateTime Any time that includes a day field
     * @return Abbreviated weekday, or ""
     */
    public static String formatWeekdayShort(org.joda.time.DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }
        return DateUtils.formatDateTime(
                BgMonitorApp.getAppContext(), dateTime.getMillis(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    /**
     * @param dateTime Any time that includes year, month, and day fields
     * @return Date formatted without year field, or ""
     */
    public static String formatDateWithoutYear(final org.joda.time.DateTime dateTime) {
        if (dateTime == null) return "";
        Locale locale = Locale.getDefault();
        // The cast relies on getDateInstance returning a SimpleDateFormat for the default locale.
        SimpleDateFormat dateFormat = (SimpleDateFormat)
                java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, locale);
        // Drops the year letters along with at most one adjacent non-word character on each side.
        // For example, "M/d/yy" becomes "M/d", "yyyy/MM/dd" becomes "MM/dd" and "dd.MM.yyyy"
        // becomes "dd.MM".
        String pattern = dateFormat.toPattern().replaceAll("\\W?[Yy]+\\W?", "");
        dateFormat = new SimpleDateFormat(pattern, locale);
        return dateFormat.format(dateTime.getMillis());
    }

    /**
     * Formats a pair of LocalDates as a date range with start and end
     * @param start Start date
     * @param end End date, inclusive
     * @return Date range
     */
    public static String formatDateRange(org.joda.time.LocalDate start, org.joda.time.LocalDate end) {
        if (start == null || end == null) {
            return "";
        }

        org.joda.time.base.BaseDateTime startTime = start.toDateTimeAtStartOfDay();
        org.joda.time.base.BaseDateTime endTime = end.plusDays(1).toDateTimeAtStartOfDay();

        return DateUtils.formatDateRange(BgMonitorApp.getAppContext(),
                startTime.getMillis(), endTime.getMillis(),
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);
    }

    /**
     * @param dateTime Any time
     * @return ISO formatted date in local timezone, or ""
     */
    public static String formatIsoDate(org.joda.time.DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }
        return dateTime.toString(isoDateFormat);
    }

    /**
     * @param date Any union date
     * @return ISO formatted date, or ""
     */
    public static String formatIsoDate(org.joda.time.LocalDate date) {
        if (date == null) {
            return "";
        }
        return date.toString(isoDateFormat);
    }

    /**
     * Same pattern and zone as formatIsoDate, but uses the second formatter.
     */
    public static String formatIsoDateAlt(org.joda.time.DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }
        return dateTime.toString(isoDateFormatCache);
    }

    public static String formatIsoDateAlt(org.joda.time.LocalDate date) {
        if (date == null) {
            return "";
        }
        return date.toString(isoDateFormatCache);
    }

    /**
     * @param date Any union date
     * @return ISO formatted date, or "".
     */
    public static String formatIsoDateNonNull(org.joda.time.LocalDate date) {
        return nonEmpty(formatIsoDate(date));
    }

    public static String formatIsoDateNonNull(org.joda.time.DateTime dateTime) {
        return nonEmpty(formatIsoDate(dateTime));
    }

    /**
     * @return Today's date in local timezone
     */
    public static org.joda.time.LocalDate today() {
        org.joda.time.LocalDate date;
        try {
            final Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is 0-based, hence the +1.
            date = new org.joda.time.LocalDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH));
        } catch (IllegalArgumentException e) {
            // Fall back to today's date in the default zone
            date = new org.joda.time.LocalDate(TimeUtils.defaultZone());
        }

        return date;
    }

    /**
     * Parses a date-formatted String
     * @param date String interpreted in the local timezone
     * @return Parsed date, or today if null
     */
    public static org.joda.time.LocalDate parseDate(String date) {
        // A null string yields today instead of throwing. Parsing uses the zone-bound "yyyy-MM-dd"
        // pattern, so any time part is not accepted.
        return date != null ? org.joda.time.LocalDate.parse(date, isoDateFormat) : today();
    }

    /**
     * Parses a date-formatted String
     * @param date String interpreted in the local timezone
     * @return DateTime
     */
    public static org.joda.time.DateTime parseDateTime(String date) {
        // Uses the same date-only pattern as parseDate. A null string yields the current time
        // rather than midnight of today.
        return date != null ? org.joda.time.LocalDate.parse(date, isoDateFormat).toDateTimeAtStartOfDay() : TimeUtils.now();
    }

    /**
     * @param a Some date
     * @param b Some other date
     * @return The number of days between the arguments
     */
    public static int daysBetween(final org.joda.time.DateTime a, final org.joda.time.DateTime b) {
        // There is no null check, so both arguments must be non-null.
        return org.joda.time.Days.daysBetween(a.toLocalDate(), b.toLocalDate()).getDays();
    }

    /**
     * @param startDate The starting date
     * @param endDate The final date
     * @return An ArrayList of each date between the arguments
     */
    public static ArrayList datesBetween(final org.joda.time.LocalDate startDate, final org.joda.time.LocalDate endDate) {
        ArrayList dates = new ArrayList();
        org.joda.time.LocalDate currentDate = startDate;

        // Loop through each day from startDate to endDate (inclusive)
        int numDays = org.joda.time.Days.daysBetween(startDate, endDate).getDays();
        // Inclusive on both ends: equal dates give a one-element list and consecutive dates give
        // two. If the count is negative the loop never runs and the list is empty.
        for (int i = 0; i <= numDays; i++) {
            dates.add(currentDate);
            currentDate = currentDate.dayOfMonth().addToCopy(1);
        }

        return dates;
    }

    /**
     * Sets the year, month, and day fields of the provided date, leaving time values unchanged
     * @param dateTime DateTime object whose date fields will be changed
     * @return DateTime with the new date fields, or the original one if they are invalid
     */
    public static org.joda.time.DateTime setDateFields(final org.joda.time.DateTime dateTime, final int year, final int month,
                                         final int day) {
        // newDateTime is reassigned only after all three steps succeed, so a failure at any step
        // returns the original rather than a half-updated value.
        org.joda.time.DateTime newDateTime = dateTime;
        try {
            // Year, then month, then day: each step works on the previous result, so the day value
            // is applied to a date that already carries the new year and month.
            org.joda.time.DateTime withYear = dateTime.withMillis(
                    dateTime.getChronology().year().set(dateTime.getMillis(), year));
            org.joda.time.DateTime withMonth = withYear.withMillis(
                    withYear.getChronology().monthOfYear().set(withYear.getMillis(), month));
            newDateTime = withMonth.withMillis(
                    withMonth.getChronology().dayOfMonth().set(withMonth.getMillis(), day));
        } catch (IllegalArgumentException ex) {
            // Ignore the update and return the original date. This can happen if the field
            // value is out of range for the given date (e.g., February 30)
        }
        return newDateTime;
    }

    /**
     * Formats a boolean array of weekdays
     * @param weekdays Array is ordered from Sunday (index 0) to Saturday (index 6)
     * @return Comma-separated string representing true (selected) weekdays
     */
    public static String formatWeekdays(boolean[] weekdays) {
        String selected = "";
        String[] names = BgMonitorApp.getAppContext().getResources().getStringArray(
                R.array.weekdays_short);
        // names is indexed directly by i, so the weekdays_short array needs at least
        // weekdays.length entries. Selecting indexes 1 and 3 gives "<name 1>, <name 3>".
        for (int i = 0; i < weekdays.length; i++) {
            if (weekdays[i]) {
                selected += names[i] + ", ";
            }
        }
        // No selected day, including an empty array, gives the "none" string instead of "".
        if (TextUtils.isEmpty(selected)) {
            selected = BgMonitorApp.getAppContext().getString(R.string.none);
        } else {
            // Strip off last ", "
            selected = selected.substring(0, selected.length() - 2);
        }
        return selected;
    }

    private static String nonEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }
}
