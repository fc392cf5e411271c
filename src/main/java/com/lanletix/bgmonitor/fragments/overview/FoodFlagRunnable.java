/*
 * Runnable that stores the given flag as whether search is enabled on the first tab in the owner's
 * fragment, then reapplies the search state for the view pager's current page.
 */
package com.lanletix.bgmonitor.fragments.overview;

final class FoodFlagRunnable implements Runnable {
    private final FoodLoadCallback owner;
    private final boolean enabled;
    
    FoodFlagRunnable(final FoodLoadCallback owner,
            final boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }
    
    @Override
    public final void run() {
        owner.fragment.searchEnabledOnFirstTab = enabled;
        owner.fragment.updateSearchEnabled(
                owner.fragment.viewPager.getCurrentItem());
    }
}
