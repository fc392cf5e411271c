/*
 * Forwards bottom navigation tab selections to the overview activity together with its current
 * page, and returns true so every selection is accepted.
 */
package com.lanletix.bgmonitor.activities;

final class OverviewBottomNavListener implements com.aurelhubert.ahbottomnavigation.AHBottomNavigation.OnTabSelectedListener {
    final OverviewActivity activity;
    OverviewBottomNavListener(OverviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public final boolean onTabSelected(int position, boolean wasSelected) {
        OverviewActivity.onBottomNavTabSelected(this.activity, this.activity.mCurrentPage, position, wasSelected);

        return true;
    }
}
