/*
 * Status callback that hides the pro overlay for pro users and shows it otherwise, skipping it
 * when the layout lacks that view, then invalidates the options menu so it is rebuilt.
 */
package com.lanletix.bgmonitor.util;

import android.view.View;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.BaseActivity;

final class ProOverlayCallback
        extends ProStatusCallback {

    final BaseActivity activity;

    ProOverlayCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onCheckComplete(boolean isPro) {
        View proOverlayLayout = activity.findViewById(R.id.pro_overlay_layout);
        if (proOverlayLayout != null) {
            proOverlayLayout.setVisibility(isPro ? View.GONE : View.VISIBLE);
        }
        activity.supportInvalidateOptionsMenu();
    }
}
