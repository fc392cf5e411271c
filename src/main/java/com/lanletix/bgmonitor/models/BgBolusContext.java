/*
 * Supplies the blood-glucose bolus titles that BolusContext chooses between, using the parent
 * entry's reading to pick the in-range, low or high title.
 */
package com.lanletix.bgmonitor.models;

import com.lanletix.bgmonitor.R;

public final class BgBolusContext
        extends BolusContext
{

    // region Constructor

    public BgBolusContext(final Entry parent) {
        // The superclass constructor calls the title getters below, so they must not read any
        // state set later in this constructor.
        super(parent);
    }

    // endregion



    // region BolusContext

    @Override
    protected int getInRangeRes() {
        return R.string.entry_context_bgbolus_inrange;
    }

    @Override
    protected int getLowRes() {
        return R.string.entry_context_bgbolus_low;
    }

    @Override
    protected int getHighRes() {
        return R.string.entry_context_bgbolus_high;
    }

    // endregion

}
