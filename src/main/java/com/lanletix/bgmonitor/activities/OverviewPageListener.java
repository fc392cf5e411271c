package com.lanletix.bgmonitor.activities;

import android.support.design.widget.bz;

/**
 * Both overridden callbacks ignore their argument and make the same call on the activity.
 */
final class OverviewPageListener extends bz
{
    final OverviewActivity activity;

    OverviewPageListener(final OverviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void a(int event)
    {
        activity.o();
    }

    @Override
    public final void b(int event)
    {
        activity.o();
    }
}
