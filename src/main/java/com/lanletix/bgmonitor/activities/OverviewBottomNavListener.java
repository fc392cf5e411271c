package com.lanletix.bgmonitor.activities;

final class OverviewBottomNavListener implements com.aurelhubert.ahbottomnavigation.g {
    final OverviewActivity activity;
    OverviewBottomNavListener(OverviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public final boolean a(int position, boolean wasSelected) {
        // Passes the previous page and the new position, then always reports the selection as
        // handled.
        OverviewActivity.onNavigationTabSelected(this.activity, this.activity.currentPage, position, wasSelected);

        return true;
    }
}
