package com.lanletix.bgmonitor.fragments.overview;

import com.lanletix.bgmonitor.util.ProStatusCallback;

final class FoodLoadCallback extends ProStatusCallback {
    final FoodFragment fragment;

    FoodLoadCallback(FoodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void onCheckComplete(boolean upgradedToPro) {
        // The result is handed to FoodFlagRunnable on the UI thread, so the check may complete on
        // any thread.
        fragment.getActivity().runOnUiThread(new FoodFlagRunnable(this, upgradedToPro));
    }
}
