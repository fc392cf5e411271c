/*
 * Base for bolus entry contexts whose category, title and icon all come from the parent entry's
 * blood glucose, read once in the constructor. Subclasses supply only the three title resources,
 * and the shared icons are fixed here.
 */
package com.lanletix.bgmonitor.models;

import com.lanletix.bgmonitor.R;

public abstract class BolusContext
        extends EntryContext
{

    // region Constructor

    public BolusContext(final Entry parent) {
        super(parent);

        // The parent's glucose must be non-null, or the range checks below throw.
        final BloodGlucose glucose = parent.bloodGlucose;
        final boolean isInRange = glucose.isInRange();
        final boolean isLow = glucose.isLow();

        // Only in range counts as positive; low and high are both negative.
        this.category = (isInRange)
                        ? Status.POSITIVE
                        : Status.NEGATIVE;
        // Low is tested only when out of range, so any out-of-range reading that is not low takes
        // the high branch.
        this.titleRes = (isInRange)
                        ? getInRangeRes()
                        : (isLow)
                          ? getLowRes()
                          : getHighRes();
        this.iconRes = (isInRange)
                       ? R.drawable.ic_done_white_24dp
                       : (isLow)
                         ? R.drawable.ic_arrow_downward_black_24dp
                         : R.drawable.ic_arrow_upward_black_24dp;
    }

    // endregion



    // region Methods

    protected abstract int getInRangeRes();
    protected abstract int getLowRes();
    protected abstract int getHighRes();

    // endregion

}
