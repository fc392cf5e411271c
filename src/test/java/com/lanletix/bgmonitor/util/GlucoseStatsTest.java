/*
 * Checks GlucoseStats. fillStatistics fills a CalculationBase with the reading count, the average,
 * the in-range, low and high tallies and an A1c estimate. averageGlucose weights readings of one
 * day by the minutes between them rather than taking the plain mean.
 */
package com.lanletix.bgmonitor.util;

import static org.junit.Assert.assertEquals;

import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.CalculationBase;
import com.lanletix.bgmonitor.models.Entry;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlucoseStatsTest {

    /**
     * A reading carries only its time and glucose value, with no bolus or carbs.
     */
    private static Entry reading(DateTime at, int mgDl) {
        Entry entry = new Entry();
        entry.dateTime = at;
        entry.setBloodGlucose(BloodGlucose.fromMgDl(mgDl));
        return entry;
    }

    /** Defaults: mg/dL, in range 70..180. One reading a day, so the average is the plain mean. */
    @Test
    public void statisticsOfFourDays() {
        List<Entry> entries = Arrays.asList(
                reading(new DateTime(2024, 3, 1, 8, 0), 100),
                reading(new DateTime(2024, 3, 2, 8, 0), 200),
                reading(new DateTime(2024, 3, 3, 8, 0), 60),
                reading(new DateTime(2024, 3, 4, 8, 0), 140));

        CalculationBase stats = GlucoseStats.fillStatistics(new CalculationBase(), entries);

        assertEquals(4, stats.getReadingCount());
        assertEquals(125, stats.getBloodGlucose().mgDl);        // (100 + 200 + 60 + 140) / 4
        assertEquals(2, stats.getInRangeCount());               // in range: 100, 140
        assertEquals(50, stats.getInRangePercent());              // in-range share, %
        // Only 60 is below 70, which is one of four readings.
        assertEquals(25, stats.getLowPercent());             // low share, %
        // Only 200 is above 180, which is one of four readings.
        assertEquals(25, stats.getHighPercent());          // high share, %
        // The formula gives 5.98, so with a 1e-9 tolerance this passes only if getA1c rounds to
        // one decimal.
        assertEquals(6.0, stats.getA1c(), 1e-9);      // A1c: (125 + 46.7) / 28.7 = 5.98
    }

    /** 100 -(120 min)- 120 -(180 min)- 160: (110 * 120 + 140 * 180) / 300 = 128, not the mean 126. */
    @Test
    public void readingsOfOneDayAreWeightedByTheTimeBetweenThem() {
        List<Entry> entries = Arrays.asList(
                reading(new DateTime(2024, 3, 1, 8, 0), 100),
                reading(new DateTime(2024, 3, 1, 10, 0), 120),
                reading(new DateTime(2024, 3, 1, 13, 0), 160));

        assertEquals(128, GlucoseStats.averageGlucose(entries).mgDl);
    }
}
