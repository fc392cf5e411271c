package com.lanletix.bgmonitor.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public final class DateTimeUtils {

    // important to use a zone-locked time
    private static final org.a.a.e.b_2 timeFormatter = org.a.a.e.a_2.a("HH:mm").a(TimeUtils.defaultZone());
    /**
     * Hours are shown with at most one decimal: 2.5 as "2.5", 3.0 as "3".
     */
    private static final DecimalFormat decimalFormat = NumberUtils.createDecimalFormat("#.#");

    /**
     * null gives "". Only the time is shown, and noon and midnight appear as clock times rather
     * than words.
     */
    public static String formatDateTime(org.a.a.b_2 dateTime) {
        if (dateTime == null) {
            return "";
        }

        long dateStamp = dateTime.a;
        String result = DateUtils.formatDateTime(BgMonitorApp.getAppContext(), dateStamp, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
        return result;
    }

    public static String formatTime(org.a.a.y time) {
        if (time == null) {
            return "";
        }

        org.a.a.b_2 dateTime = toDateTime(time);
        return formatDateTime(dateTime);
    }

    public static String formatTimeAsDate(org.a.a.y time) {
        if (time == null) {
            return "";
        }

        org.a.a.y truncated = time.f();
        truncated = truncated.b(truncated.c.g().b(truncated.b, 0));
        long dateStamp = toDateTime(truncated.b(truncated.c.d().b(truncated.b, 0))).j_().f().a;

        String result = DateUtils.formatDateTime(BgMonitorApp.getAppContext(), dateStamp, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_TIME);
        return result;
    }

    /**
     * Either value null gives "".
     */
    public static String formatTimeDifference(org.a.a.b_2 time) {
        org.a.a.b_2 now = TimeUtils.now();
        if (now == null || time == null) {
            return "";
        }

        org.a.a.a.g period = new org.a.a.ad(now, time, org.a.a.ae.b());
        double hours = period.b.a(period, org.a.a.ae.e);
        int mins = period.b.a(period, org.a.a.ae.f);
        String displayText;
        int roundedDown;
        // Covers zero and negative hours, including a time before now. Minutes are shown, never
        // fewer than 1.
        if (hours <= 0) {
            roundedDown = Math.max(mins, 1);
            displayText = NumberUtils.getPluralString(R.plurals.time_minutes, roundedDown, roundedDown);
        } else {
            // Leftover minutes round the hours: 15–44 add half an hour and 45 or more add a whole
            // one, so 2 and 50 shows "3" and 2 and 20 shows "2.5".
            if (mins >= 45) {
                hours += 1;
            } else if (mins >= 15) {
                hours += 0.5;
            }

            displayText = NumberUtils.formatHours(hours, decimalFormat.format(hours));
        }

        return displayText;
    }

    public static boolean isSameTime(org.a.a.b_2 dateTime1, org.a.a.b_2 dateTime2) {
        return dateTime1.k() == dateTime2.k()
                && dateTime1.l() == dateTime2.l();
    }

    /**
     * Both ends are inclusive, and any null gives false. A wrapping range such as 22:00–06:00
     * includes 23:30 and 05:00.
     */
    public static boolean isTimeInRange(org.a.a.y which, org.a.a.y range1, org.a.a.y range2) {
        if (which == null
                || range1 == null
                || range2 == null) {
            return false;
        }

        boolean crossDays = range1.a(range2) > 0;
        if (!crossDays) {
            return which.a(range1) >= 0
                    && which.a(range2) <= 0;
        } else {
            org.a.a.y lateDaySpan = new org.a.a.y(23, 59);
            org.a.a.y earlyDaySpan = new org.a.a.y(0, 0);

            // the range wraps past midnight: check from range1 to 23:59 and from 00:00 to range2
            boolean lateDayRange = which.a(range1) >= 0
                    && which.a(lateDaySpan) <= 0;
            boolean earlyDayRange = which.a(earlyDaySpan) >= 0
                    && which.a(range2) <= 0;

            return lateDayRange || earlyDayRange;
        }
    }

    private static org.a.a.b_2 toDateTime(org.a.a.y time) {
        if (time == null) {
            return TimeUtils.now();
        }

        int hrs = time.c();
        int mins = time.d();

        org.a.a.b_2 dateNow = TimeUtils.now();
        org.a.a.b_2 dateTime = withTimeOfDay(dateNow, hrs, mins);

        if (dateTime.k() != time.c()
                || dateTime.l() != time.d()) {
            // the requested time did not apply as-is, retry from the shifted date
            dateTime = withTimeOfDay(dateTime.g().a(-1), hrs, mins);
        }

        return dateTime;
    }

    /**
     * Always 24-hour "HH:mm", whatever the locale; null gives "".
     */
    public static String formatHourMinute(org.a.a.b_2 time) {
        return time == null ? "" : time.a(timeFormatter);
    }

    public static String formatHourMinute(org.a.a.y time) {
        return time == null ? "" : time.a(timeFormatter);
    }

    /**
     * A null or empty string gives the current time instead of a parse.
     */
    public static org.a.a.y parseTime(String timeString) {
        if(TextUtils.isEmpty(timeString)) return currentTime();

        return org.a.a.y.a(timeString, timeFormatter);
    }

    /**
     * Built from Calendar fields, seconds included. If the constructor rejects them, it is built
     * from TimeUtils.defaultZone() instead.
     */
    public static org.a.a.y currentTime() {
        org.a.a.y vrmTime;
        try {
            Calendar now = Calendar.getInstance();
            int hrs = now.get(Calendar.HOUR_OF_DAY);
            int mins = now.get(Calendar.MINUTE);
            int secs = now.get(Calendar.SECOND);
            vrmTime = new org.a.a.y(hrs, mins, secs);
        } catch (IllegalArgumentException e) {
            vrmTime = new org.a.a.y(TimeUtils.defaultZone());
        }

        return vrmTime;
    }

    /**
     * A null base gives the current instant, not null.
     */
    public static org.a.a.b_2 withTimeOfDay(org.a.a.b_2 baseDate, int hour, int minute) {
        if (baseDate == null) {
            return TimeUtils.now();
        }

        try {
            baseDate = baseDate.a_(
                    baseDate.b.m().b(baseDate.a, hour)
            );
            baseDate = baseDate.a_(
                    baseDate.b.j().b(baseDate.a, minute)
            );
        } catch (IllegalArgumentException ex) {
            // if we're here, someone is trying to set a date at the exact time of daylight saving change,
            // or a non-existent instant because of a time zone change
            org.a.a.x partialDate = new org.a.a.x(baseDate);
            partialDate = partialDate.b(hour);
            partialDate = partialDate.a(
                    partialDate.b.j()
                            .b(partialDate.a, minute)
            );

            // if the default zone flags this local time, move the hour by one
            boolean shiftHour = TimeUtils.defaultZone().a(partialDate);
            // At 23 the hour moves back to 22 rather than forward to 24, keeping the result on the
            // same day.
            partialDate = shiftHour ? partialDate.b(hour == 23 ? hour - 1 : hour + 1) : partialDate;
            baseDate = partialDate.a((org.a.a.j) null);
        }

        return baseDate;
    }

    /**
     * A null base or string returns the base unchanged. An empty string applies the current time
     * of day.
     */
    public static org.a.a.b_2 withTimeOfDay(org.a.a.b_2 baseDate, String timeString) {
        if (baseDate == null || timeString == null) {
            return baseDate;
        }

        org.a.a.y vrmTime = parseTime(timeString);
        baseDate = DateTimeUtils.withTimeOfDay(baseDate, vrmTime.c(), vrmTime.d());
        return baseDate;
    }

    public static String formatHourMinuteOrEmpty(org.a.a.b_2 time) {
        return nullToEmpty(formatHourMinute(time));
    }

    public static String formatHourMinuteOrEmpty(org.a.a.y time) {
        return nullToEmpty(formatHourMinute(time));
    }

    private static String nullToEmpty(String input) {
        return TextUtils.isEmpty(input) ? "" : input;
    }
}
