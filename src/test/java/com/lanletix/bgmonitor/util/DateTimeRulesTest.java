/*
 * Checks date and time helpers. setDateFields replaces year, month and day but keeps the time of
 * day, and gives back its input when the new date does not exist. Minute strings format and parse
 * back to an equal DateTime. A time range whose end lies before its start wraps past midnight. A
 * time of day maps to a meal window, or to OTHER.
 */
package com.lanletix.bgmonitor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanletix.bgmonitor.TagCategory;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeRulesTest {

    @Test
    public void setDateFieldsSetsYearMonthAndDayAndKeepsTheTime() {
        DateTime changed = DateFormatUtils.setDateFields(new DateTime(2024, 3, 5, 14, 30), 2023, 11, 20);
        assertEquals(new DateTime(2023, 11, 20, 14, 30), changed);
    }

    @Test
    public void setDateFieldsKeepsTheOriginalForAnInvalidDay() {
        DateTime original = new DateTime(2024, 3, 5, 14, 30);
        // February 30 does not exist, so the original 14:30 on 5 March 2024 comes back unchanged.
        assertEquals(original, DateFormatUtils.setDateFields(original, 2023, 2, 30));
    }

    @Test
    public void minuteDateTimeStringsRoundTrip() {
        // Built in the default zone because DateTime equality also compares the zone, so the
        // parsed value has to be in the same zone to match.
        DateTime time = new DateTime(2024, 3, 5, 14, 30, TimeUtils.defaultZone());
        assertEquals("2024-03-05-14:30", TimeUtils.formatMinute(time));
        assertEquals(time, TimeUtils.parseDateTime("2024-03-05-14:30"));
    }

    @Test
    public void timeRangeWrapsPastMidnight() {
        LocalTime start = new LocalTime(22, 0);
        LocalTime end = new LocalTime(6, 0);
        assertTrue(DateTimeUtils.isTimeInRange(new LocalTime(23, 30), start, end));
        // The end of the range counts as inside it.
        assertTrue(DateTimeUtils.isTimeInRange(new LocalTime(6, 0), start, end));
        assertFalse(DateTimeUtils.isTimeInRange(new LocalTime(12, 0), start, end));
    }

    /** Default windows: breakfast 06:00-10:00, lunch 11:00-14:00, dinner 17:00-21:00. */
    @Test
    public void mealWindowOfATime() {
        assertEquals(TagCategory.BREAKFAST, RangeUtils.getMealCategory(new LocalTime(10, 0)));
        assertEquals(TagCategory.LUNCH, RangeUtils.getMealCategory(new LocalTime(12, 15)));
        assertEquals(TagCategory.DINNER, RangeUtils.getMealCategory(new LocalTime(17, 0)));
        // 15:00 lies between the lunch and dinner windows.
        assertEquals(TagCategory.OTHER, RangeUtils.getMealCategory(new LocalTime(15, 0)));
    }
}
