/*
 * Supplies carbohydrate-bolus titles for BolusContext, with resources only for low and high
 * glucose.
 */
package com.lanletix.bgmonitor.models;

import com.lanletix.bgmonitor.R;

public final class CarbsBolusContext
        extends BolusContext
{

    // region Constructor

    public CarbsBolusContext(final Entry parent) {
        super(parent);
    }

    // endregion



    // region BolusContext

    @Override
    protected int getInRangeRes() {
        // No in-range title: -1 is the same placeholder EntryContext sets before a title is
        // chosen.
        return -1;
    }

    @Override
    protected int getLowRes() {
        return R.string.entry_context_carbsbolus_low;
    }

    @Override
    protected int getHighRes() {
        return R.string.entry_context_carbsbolus_high;
    }

    // endregion

}
