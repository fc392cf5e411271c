/*
 * Turns a list of diary entries into summary statistics: range counts and percentages, bolus
 * totals and shares, carbs, an average glucose, an estimated HbA1c and per-day range tallies.
 * fillStatistics walks the entries once for counts and doses, then calls averageGlucose.
 * averageGlucose groups counted readings by day through averageByDay and averages each day with
 * dailyWeightedAverage. isCountedEntry is the filter for averaging and tallies; fillStatistics
 * also admits insulin entries. The lists are raw, and each element is cast to Entry.
 */
package com.lanletix.bgmonitor.util;

import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.CalculationBase;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.GlucoseReading;
import com.lanletix.bgmonitor.models.RangeTally;
import com.lanletix.bgmonitor.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GlucoseStats {

    /**
     * True only for meal-type entries whose glucose is nonzero in the user's chosen units, so zero
     * readings stay out of averages and tallies.
     */
    public static boolean isCountedEntry(Entry entry) {
        return Entry.isMealType(entry.entryType) && entry.bloodGlucose.valueForUnit(AppPreferences.getBgUnits()) != 0;
    }

    /**
     * Fills and returns the given stats object. Percentages are taken against bgCount, the
     * admitted entries with a nonzero reading, while totalBgCount counts every admitted entry.
     * Example: 10 admitted entries, 8 with readings and 6 in range give a total of 10, 8 readings
     * and 75% in range.
     */
    public static CalculationBase fillStatistics(CalculationBase stats, List entries) {
        int totalBgCount = 0;
        int bgCount = 0;
        int rangeCount = 0;
        int lowCount = 0;
        int highCount = 0;
        double bgBolusTotal = 0;
        double bolusTotal = 0;
        double carbsBolusTotal = 0;
        double otherBolusTotal = 0;

        Entry entry;
        double bgBolus;
        double carbsBolus;
        double otherBolus;
        BloodGlucose glucose;
        double rangePercent = 0;
        double lowPercent = 0;
        double highPercent = 0;
        int bgBolusPercent = 0;
        int carbsBolusPercent = 0;
        int otherBolusPercent = 0;
        double carbsTotal = 0;
        for (Iterator entryIterator = entries.iterator(); entryIterator.hasNext(); ) {
            entry = (Entry) entryIterator.next();
            if (Entry.isMealType(entry.entryType)
                    || entry.isInsulin()) {
                glucose = entry.bloodGlucose;
                if (glucose.isInRange()) {
                    rangeCount++;
                } else if (glucose.isLow()) {
                    lowCount++;
                } else if (glucose.isHigh()) {
                    highCount++;
                }
                if (glucose.valueForUnit(AppPreferences.getBgUnits()) != 0) {
                    bgCount++;
                }
                totalBgCount++;

                bgBolus = entry.glucoseBolus;
                carbsBolus = entry.getCarbsBolus();
                otherBolus = entry.getInsulinAmount();

                // Negative correction insulin is moved into the carbs dose, so the total is
                // unchanged. For example, correction -1.5 and carbs 4 become correction 0 and
                // carbs 2.5.
                if (bgBolus < 0) {
                    carbsBolus += bgBolus;
                    bgBolus = 0;
                }

                // The other boluses are the doses of insulin entries, from getInsulinAmount.
                bolusTotal += (bgBolus + carbsBolus + otherBolus);
                bgBolusTotal += bgBolus;
                carbsBolusTotal += carbsBolus;
                otherBolusTotal += otherBolus;
                carbsTotal += entry.carbs;
            }
        }

        // With no readings the percentages stay 0 instead of dividing by zero. Each one is
        // truncated to int when stored, so the three can sum to less than 100.
        if (bgCount != 0) {
            rangePercent = 100.0D * ((double) rangeCount / bgCount);
            lowPercent = 100.0D * ((double) lowCount / bgCount);
            highPercent = 100.0D * ((double) highCount / bgCount);
        }
        // Shares come from the unrounded totals and are truncated: a 7.0 total with 2.0 correction
        // gives (int) 28.57 = 28%. The totals are then rounded to two decimals, so 3.456 becomes
        // 3.46.
        if (bolusTotal != 0) {
            bgBolusPercent = (int) (bgBolusTotal / bolusTotal * 100.0D);
            carbsBolusPercent = (int) (carbsBolusTotal / bolusTotal * 100.0D);
            otherBolusPercent = (int) (otherBolusTotal / bolusTotal * 100.0D);

            bolusTotal = Math.round(100.0D * bolusTotal) / 100.0D;
            bgBolusTotal = Math.round(100.0D * bgBolusTotal) / 100.0D;
            carbsBolusTotal = Math.round(100.0D * carbsBolusTotal) / 100.0D;
            otherBolusTotal = Math.round(100.0D * otherBolusTotal) / 100.0D;
        }

        // The average comes from averageGlucose, not from the loop above, so it covers only meal
        // entries with nonzero readings.
        BloodGlucose avgGlucose = averageGlucose(entries);
        // Estimates HbA1c in percent from the mg/dL average, rounded to one decimal: 154 gives
        // (154 + 46.7) / 28.7 = 6.99, stored as 7.0.
        double approxHbA1c = Math.round((avgGlucose.mgDl + 46.7) / 28.7D * 10) / 10.0;

        stats.setTotalCount(totalBgCount);
        stats.setReadingCount(bgCount);
        stats.setInRangeCount(rangeCount);
        stats.setInRangePercent((int) rangePercent);
        stats.setLowCount(lowCount);
        stats.setLowPercent((int) lowPercent);
        stats.setHighCount(highCount);
        stats.setHighPercent((int) highPercent);
        stats.setBgBolusPercent(bgBolusPercent);
        stats.setCarbsBolusPercent(carbsBolusPercent);
        stats.setCarbsGrams(carbsTotal);
        stats.setA1c(approxHbA1c);
        stats.setBolusTotal(bolusTotal);
        stats.setBgBolusTotal(bgBolusTotal);
        stats.setCarbsBolusTotal(carbsBolusTotal);
        stats.setOtherBolusPercent(otherBolusPercent);
        stats.setOtherBolusTotal(otherBolusTotal);
        stats.setBloodGlucose(avgGlucose);
        return stats;
    }

    /**
     * Every day counts equally, however many readings it holds: days averaging 6.0 and 8.0 give
     * 7.0. The result goes to fromMmol, so the values are read as mmol/L.
     */
    public static BloodGlucose averageGlucose(List entries) {
        Map byDay = averageByDay(entries);
        double totalAverage = 0;
        for (Map.Entry entry : (Set<Map.Entry>) byDay.entrySet()) {
            totalAverage += (Double) entry.getValue();
        }

        // With no counted entries the map is empty, and this computes 0.0 / 0, which is NaN.
        return BloodGlucose.fromMmol(totalAverage / byDay.size());
    }

    public static Map averageByDay(List entries) {
        Map byDay = new android.support.v4.util.ArrayMap();
        // Collects readings per date in the order the entries arrive. dailyWeightedAverage pairs
        // neighbours by position, so that order matters.
        Map map = new android.support.v4.util.ArrayMap();
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            Entry entry = (Entry) iterator.next();
            org.joda.time.LocalDate localDate = entry.dateTime.toLocalDate();
            if (!isCountedEntry(entry)) {
                continue;
            }

            List dailyReadings = (List) map.get(localDate);
            if (dailyReadings == null) {
                dailyReadings = new ArrayList();
            }
            dailyReadings.add(new GlucoseReading(entry));
            map.put(localDate, dailyReadings);
        }


        // The second pass replaces each day's reading list with its weighted average.
        for (Iterator averageIterator = map.entrySet().iterator(); averageIterator.hasNext(); ) {
            Map.Entry avgEntry = (Map.Entry) averageIterator.next();
            byDay.put((org.joda.time.LocalDate) avgEntry.getKey(), dailyWeightedAverage((List) avgEntry.getValue()));
        }

        return byDay;
    }

    /**
     * Each pair of neighbouring nonzero readings adds its midpoint times the minutes between them.
     * The sum is divided by the minutes from the first to the last paired reading. Example: 6.0 at
     * 08:00, 8.0 at 09:00 and 10.0 at 11:00 give 7.0×60 + 9.0×120 = 1500, over 180 minutes, which
     * is 8.33.
     */
    private static double dailyWeightedAverage(List dailyReadings) {
        double result = 0;
        if (dailyReadings == null || dailyReadings.size() == 0) {
            return 0;
        }

        // A single reading is returned as it is, even when its value is zero.
        if (dailyReadings.size() == 1) {
            return ((GlucoseReading) dailyReadings.get(0)).glucoseValue;
        }

        List bgAverages = new ArrayList();

        GlucoseReading thisReading = null;
        GlucoseReading nextReading;
        org.joda.time.DateTime firstReadingDate = null,
                lastReadingDate = null;
        double dolDays;
        // i marks the last accepted reading and inext marks the candidate after it. The loop ends
        // when inext runs past the list.
        for (int i = 0, inext = 1; i < dailyReadings.size() && inext < dailyReadings.size(); ) {
            thisReading = (GlucoseReading) dailyReadings.get(i);
            nextReading = (GlucoseReading) dailyReadings.get(inext);

            // A zero reading at i moves both indices forward, which drops leading zeros.
            if (thisReading.glucoseValue == 0) {
                i++;
                inext++;
                continue;
            } else if (nextReading.glucoseValue == 0) {
                inext++;
                continue;
            }

            // keep track of first and last date in this group
            if (firstReadingDate == null) {
                firstReadingDate = thisReading.date;
            }
            lastReadingDate = nextReading.date;

            double avgBg = (thisReading.glucoseValue + nextReading.glucoseValue) / 2.0D;
            // Readings in the same minute give 0, and their midpoint then counts unweighted.
            // Math.abs keeps the weight positive for readings out of time order.
            dolDays = org.joda.time.Minutes.minutesBetween(thisReading.date, nextReading.date).getMinutes();
            if (dolDays != 0) {
                dolDays = Math.abs(dolDays);
                avgBg *= dolDays;
            }

            bgAverages.add(avgBg);
            i = inext;
            inext++;
        }

        // No valid pair was found, for example when every reading after the first is zero, so the
        // value last seen at index i is returned.
        if (bgAverages.size() == 0) {
            if (thisReading != null) {
                result = thisReading.glucoseValue;
            }
            return result;
        }

        double totalAverages = 0.0D;
        for (Iterator iterator2 = bgAverages.iterator(); iterator2.hasNext();) {
            totalAverages += (Double) iterator2.next();
        }

        // -1 makes Math.max below fall back to the pair count when no dates were recorded.
        double span = -1;
        if (lastReadingDate != null && firstReadingDate != null) {
            span = Math.abs(org.joda.time.Minutes.minutesBetween(lastReadingDate, firstReadingDate).getMinutes());
        }

        // Taking the larger of span and pair count avoids dividing by zero when every pair falls
        // in one minute: 6.0 and 8.0, both at 08:00, give 7.0 / max(0, 1) = 7.0.
        result = totalAverages / Math.max(span, bgAverages.size());
        return result;
    }

    /**
     * Builds a RangeTally per date from counted entries. A counted reading that is not in range,
     * low or high still creates that day's tally but adds nothing to it.
     */
    public static Map countsByDay(List entries) {
        Map byDay = new android.support.v4.util.ArrayMap();

        for (Iterator entryIterator = entries.iterator(); entryIterator.hasNext(); ) {
            Entry entry = (Entry) entryIterator.next();
            if (isCountedEntry(entry)) {
                org.joda.time.LocalDate entryDate = entry.dateTime.toLocalDate();

                RangeTally tally = (RangeTally) byDay.get(entryDate);
                if (tally == null) {
                    tally = new RangeTally();
                }

                BloodGlucose glucose = entry.bloodGlucose;
                if (glucose.isInRange()) {
                    tally.incrementInRange();
                } else if (glucose.isLow()) {
                    tally.incrementLow();
                } else if (glucose.isHigh()) {
                    tally.incrementHigh();
                }

                byDay.put(entryDate, tally);
            }
        }

        return byDay;
    }

    /**
     * Uses the same classification as countsByDay, summed into one tally for the whole list.
     */
    public static RangeTally countTotals(List entries) {
        RangeTally result = new RangeTally();

        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            Entry entry = (Entry) iterator.next();

            if (isCountedEntry(entry)) {
                BloodGlucose glucose = entry.bloodGlucose;

                if (glucose.isInRange()) {
                    result.incrementInRange();
                } else if (glucose.isLow()) {
                    result.incrementLow();
                } else if (glucose.isHigh()) {
                    result.incrementHigh();
                }
            }
        }

        return result;
    }

}
