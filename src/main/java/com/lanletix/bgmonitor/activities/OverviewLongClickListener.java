/*
 * Long-press handler on the overview screen that starts editing an entry through
 * OverviewActivity.startEntryEditForPage.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;

final class OverviewLongClickListener implements View.OnLongClickListener
{
    final OverviewActivity activity;

    OverviewLongClickListener(final OverviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(final View v)
    {
        OverviewActivity.startEntryEditForPage(this.activity);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
