/*
 * When run, disables FoodFragment's search field; FoodFragment.onResume passes it to the pro
 * status check.
 */
package com.lanletix.bgmonitor.fragments.overview;

final class ClearSearchRunnable implements Runnable {
    final FoodFragment fragment;

    ClearSearchRunnable(FoodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.searchEditText.setEnabled(false);
    }
}
