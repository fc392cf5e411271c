/*
 * Holds a range tally for bolus insights together with the date and time window it covers.
 */
package com.lanletix.bgmonitor.models.insight;

import com.lanletix.bgmonitor.models.BaseEntity;
import com.lanletix.bgmonitor.models.RangeTally;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public final class BolusInsightState
        extends BaseEntity
{

    // region Fields

    public RangeTally thresholds = new RangeTally();

    public LocalDate date = null;
    public LocalTime start = null;
    public LocalTime end = null;

    // endregion



    public boolean hasThresholds() {
        // Checks only the tally reference; date, start and end may still be null.
        return thresholds != null;
    }

}
