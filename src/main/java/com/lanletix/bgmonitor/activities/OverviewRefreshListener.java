package com.lanletix.bgmonitor.activities;

final class OverviewRefreshListener extends android.support.design.widget.bz {
    final OverviewActivity activity;

    OverviewRefreshListener(OverviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Both callbacks refresh the FAB, whatever the cause code.
     */
    @Override
    public final void a(int cause) {
        this.activity.refreshFab();
    }

    @Override
    public final void b(int cause) {
        this.activity.refreshFab();
    }
}
