package com.lanletix.bgmonitor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.insight.BolusInsightState;
import com.lanletix.bgmonitor.models.insight.CarbsBolusInsight;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules behind the 3-day trend insights: which readings pair with a bolus, and when a tally is
 * reliable enough to become an insight.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static Entry entry(DateTime at, int mgDl, double correction) {
        Entry entry = new Entry();
        entry.dateTime = at;
        entry.setBloodGlucose(BloodGlucose.fromMgDl(mgDl));
        entry.setCarbsBolus(correction);
        return entry;
    }

    @Test
    public void aReadingCountsWhenTheNextEntryWithinSixHoursHasACorrection() {
        DateTime day = new DateTime(2024, 3, 4, 0, 0);
        List<Entry> newestFirst = new ArrayList<>();
        for (int d = 3; d >= 1; d--) {
            newestFirst.add(entry(day.plusDays(d).withHourOfDay(14), 60, 0));  // low ...
            newestFirst.add(entry(day.plusDays(d).withHourOfDay(12), 0, 2));   // ... after a correction
        }
        newestFirst.add(entry(day.withHourOfDay(20), 65, 0));                  // low, correction 7 hours before
        newestFirst.add(entry(day.withHourOfDay(13), 0, 2));

        CarbsBolusInsight trend = Statistics.buildLowTrend(newestFirst);
        assertEquals(3, trend.state.thresholds.low);
        assertEquals(0, trend.state.thresholds.inRange + trend.state.thresholds.high);
        // Two pairs are too few.
        assertNull(Statistics.buildLowTrend(newestFirst.subList(2, newestFirst.size())));

        // A tie between in range and low is an in-range tally, never reliable.
        BolusInsightState tie = new BolusInsightState();
        tie.thresholds.low = 4;
        tie.thresholds.inRange = 4;
        assertFalse(Statistics.isReliable(tie));
    }
}
