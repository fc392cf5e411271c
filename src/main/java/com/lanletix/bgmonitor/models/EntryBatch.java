/*
 * Groups entries, their history, a glucose reading and a dosage pair for one calculation.
 */
package com.lanletix.bgmonitor.models;

import java.util.List;

public final class EntryBatch
        extends CalculationBase
{

    public List entries = null;
    public List history = null;

    public BloodGlucose glucose = new BloodGlucose();

    public ReminderEntryPair dosage = new ReminderEntryPair();

}
