package com.lanletix.bgmonitor.models.insight;

import com.lanletix.bgmonitor.models.BaseEntity;
import com.lanletix.bgmonitor.models.RangeTally;

import org.a.a.v;
import org.a.a.y;

public final class BolusInsightState
        extends BaseEntity
{

    // region Fields

    public RangeTally thresholds = new RangeTally();

    public v bolus = null;
    /**
     * Start and end stay null until assigned; TimeBolusInsight reads both.
     */
    public y start = null;
    public y end = null;

    // endregion



    public boolean hasThresholds() {
        return thresholds != null;
    }

}
