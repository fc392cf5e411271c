/*
 * Derives insights from glucose entries, with GlucoseStats doing the counting. buildSummary
 * reports the average reading, its range level, the overall tally and the best and worst day by
 * in-range ratio. buildLowTrend and buildHighTrend collect readings that are followed within about
 * six hours by a carbs or glucose bolus. They summarize these through createSummary and report
 * them only when isReliable accepts the tally; otherwise they return null.
 */
package com.lanletix.bgmonitor.util;

import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.RangeLevel;
import com.lanletix.bgmonitor.models.RangeTally;
import com.lanletix.bgmonitor.models.insight.BgBolusInsight;
import com.lanletix.bgmonitor.models.insight.BolusInsightState;
import com.lanletix.bgmonitor.models.insight.CarbsBolusInsight;
import com.lanletix.bgmonitor.models.insight.WeeklyInsight;
import com.lanletix.bgmonitor.models.insight.WeeklyInsightData;
import org.joda.time.Hours;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helper class for statistical functions like aggregations
 * and averages.
 */
public final class Statistics {

    /**
     * Returns null for an empty list. data.level stays unset when the average is neither in range,
     * low nor high.
     */
    public static WeeklyInsight buildSummary(List<Entry> entries) {
        if (!entries.isEmpty()) {
            WeeklyInsightData data = new WeeklyInsightData();
            BloodGlucose averageBloodGlucose = GlucoseStats.averageGlucose(entries);
            data.glucose = averageBloodGlucose;
            if (averageBloodGlucose.isInRange()) {
                data.level = RangeLevel.INRANGE;
            }
            else if (averageBloodGlucose.isLow()) {
                data.level = RangeLevel.LOW;
            }
            else if (averageBloodGlucose.isHigh()) {
                data.level = RangeLevel.HIGH;
            }

            data.thresholds = GlucoseStats.countTotals(entries);

            Map<LocalDate, RangeTally> dateMap = GlucoseStats.countsByDay(entries);
            LocalDate bestDate = null;
            LocalDate worstDate = null;
            double bestRatio = 0.0d;
            double worstRatio = Double.MAX_VALUE;
            // Best uses >= and worst uses <, so on equal ratios best moves to the later date and
            // worst stays on the earlier one, in the map's key order. For ratios 0.5, 0.8, 0.8,
            // best is the second 0.8 date and worst the 0.5 date. The starting values make the
            // first date both best and worst, so a single day is both.
            for (LocalDate date : dateMap.keySet()) {
                RangeTally dateCount = dateMap.get(date);
                double ratio = dateCount.getInRangeRatio();
                if (ratio >= bestRatio) {
                    bestDate = date;
                    bestRatio = ratio;
                }
                if (ratio < worstRatio) {
                    worstDate = date;
                    worstRatio = ratio;
                }
            }
            BolusInsightState bestState = new BolusInsightState();
            RangeTally lowTally = dateMap.get(bestDate);
            bestState.thresholds = lowTally;
            bestState.date = bestDate;
            data.bestDay = bestState;

            BolusInsightState worstState = new BolusInsightState();
            RangeTally highTally = dateMap.get(worstDate);
            worstState.thresholds = highTally;
            worstState.date = worstDate;
            data.worstDay = worstState;

            WeeklyInsight insight = new WeeklyInsight();
            insight.data = data;
            return insight;
        }
        return null;
    }

    /**
     * Returns null for a null or empty list. Only the overall tally is filled in, with no date.
     */
    public static BolusInsightState createSummary(List<Entry> entries) {
        if (entries != null && !entries.isEmpty()) {
            BolusInsightState state = new BolusInsightState();
            state.thresholds = GlucoseStats.countTotals(entries);
            return state;
        }
        return null;
    }

    public static CarbsBolusInsight buildLowTrend(List<Entry> entries) {
        List<Entry> filteredEntries = new ArrayList<>();
        // Each entry is paired with the next one; the last entry only ever appears as the second
        // of a pair. Fewer than two entries give no pairs, an empty list, and so a null result.
        for (int i = 0; i < entries.size() - 1; i++) {
            Entry firstEntry = entries.get(i);
            Entry secondEntry = entries.get(i + 1);

            if (GlucoseStats.isCountedEntry(firstEntry)) {
                // skip entries that are too far apart
                if (Math.abs(Hours.hoursBetween(firstEntry.dateTime, secondEntry.dateTime).getHours()) > 6) {
                    continue;
                }
                // The earlier reading is kept, so the tally describes glucose before the
                // carbs bolus, not after it.
                if (secondEntry.getCarbsBolus() > 0.0) {
                    filteredEntries.add(firstEntry);
                }
            }
        }

        BolusInsightState state = Statistics.createSummary(filteredEntries);
        if (state != null && Statistics.isReliable(state)) {
            CarbsBolusInsight insight = new CarbsBolusInsight();
            insight.state = state;
            return insight;
        }
        return null;
    }

    /**
     * Only a tally whose level is LOW or HIGH can pass. The readings at that level must number at
     * least 3, and getLevelRatio must be at least 0.33. Low 3 with ratio 0.4 passes; low 2, or
     * ratio 0.3, fails.
     */
    public static boolean isReliable(BolusInsightState state) {
        if (state.thresholds.getLevel() != RangeLevel.INRANGE) {
            final int count;
            switch(state.thresholds.getLevel()) {
                case LOW:
                    count = state.thresholds.low;
                    break;
                case HIGH:
                    count = state.thresholds.high;
                    break;
                case INRANGE:
                    count = state.thresholds.inRange;
                    break;
                default:
                    count = 0;
            }
            if (count >= 3 && state.thresholds.getLevelRatio() >= 0.33) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works like buildLowTrend, but keeps the earlier reading when the following entry has a
     * glucose bolus.
     */
    public static BgBolusInsight buildHighTrend(List<Entry> entries) {
        List<Entry> filteredEntries = new ArrayList<>();
        for (int i = 0; i < entries.size() - 1; i++) {
            Entry firstEntry = entries.get(i);
            Entry secondEntry = entries.get(i + 1);

            if (GlucoseStats.isCountedEntry(firstEntry)) {
                // skip entries that are too far apart
                if (Math.abs(Hours.hoursBetween(firstEntry.dateTime, secondEntry.dateTime).getHours()) > 6) {
                    continue;
                }
                if (secondEntry.glucoseBolus > 0.0) {
                    filteredEntries.add(firstEntry);
                }
            }
        }

        BolusInsightState state = Statistics.createSummary(filteredEntries);
        if (state != null && Statistics.isReliable(state)) {
            BgBolusInsight insight = new BgBolusInsight();
            insight.state = state;
            return insight;
        }
        return null;
    }
}
