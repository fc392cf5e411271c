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
        // The fragment may be detached by the time the result arrives; nothing is done then.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new FoodFlagRunnable(this, upgradedToPro));
        }
    }
}
