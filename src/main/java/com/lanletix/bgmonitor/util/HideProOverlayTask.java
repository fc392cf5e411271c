/*
 * Runnable that makes the activity's pro overlay visible, when that view exists in its layout, and
 * rebuilds the options menu. ProUpgradeManager runs it before querying billing.
 */
package com.lanletix.bgmonitor.util;

import android.view.View;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.BaseActivity;

final class HideProOverlayTask implements Runnable {

    final BaseActivity activity;

    HideProOverlayTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        View proOverlayLayout = activity.findViewById(R.id.pro_overlay_layout);
        if (proOverlayLayout != null) {
            proOverlayLayout.setVisibility(View.VISIBLE);
        }
        activity.supportInvalidateOptionsMenu();
    }

}
