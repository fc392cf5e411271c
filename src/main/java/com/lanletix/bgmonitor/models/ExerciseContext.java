/*
 * Supplies exercise titles for BolusContext; only low glucose has a title resource.
 */
package com.lanletix.bgmonitor.models;

import com.lanletix.bgmonitor.R;

public final class ExerciseContext
        extends BolusContext
{

    // region Constructor

    public ExerciseContext(final Entry parent) {
        super(parent);
    }

    // endregion



    // region BolusContext

    @Override
    protected int getInRangeRes() {
        // In-range and high both return the -1 placeholder that EntryContext starts with, so only
        // the low case gets a real title.
        return -1;
    }

    @Override
    protected int getLowRes() {
        return R.string.entry_context_exercise_low;
    }

    @Override
    protected int getHighRes() {
        return -1;
    }

    // endregion

}
