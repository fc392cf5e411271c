/*
 * Weekly summary values: a range level, average glucose, a threshold tally, and best and worst day
 * states with their detail ids. isValid decides whether WeeklyInsight treats the insight as
 * timestamped.
 */
package com.lanletix.bgmonitor.models.insight;

import com.lanletix.bgmonitor.models.BaseEntity;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.RangeLevel;
import com.lanletix.bgmonitor.models.RangeTally;
import com.lanletix.bgmonitor.preferences.AppPreferences;

public final class WeeklyInsightData
        extends BaseEntity
{

    // region Fields

    public RangeLevel level = RangeLevel.INRANGE;

    public BloodGlucose glucose = new BloodGlucose();

    public RangeTally thresholds = new RangeTally();

    public BolusInsightState bestDay = new BolusInsightState();
    public BolusInsightState worstDay = new BolusInsightState();

    public Long bestDayDetailsId;

    public Long worstDayDetailsId;

    // endregion



    /** A glucose value of zero in the preferred units makes the data invalid */
    public boolean isValid() {
        // A null glucose passes, but a non-null one must be non-zero in the units from
        // AppPreferences; each day state must exist and hold a tally, while the detail ids are not
        // checked.
        return  (level != null) &&
                (
                        (glucose == null) ||
                        glucose.valueForUnit(AppPreferences.getBgUnits()) != 0d
                ) &&
                (thresholds != null) &&
                (bestDay != null) &&
                bestDay.hasThresholds() &&
                (worstDay != null) &&
                worstDay.hasThresholds();
    }

}
