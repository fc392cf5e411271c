/*
 * Shows a long toast on ProInfoActivity saying the Pro purchase failed; the activity stays open.
 */
package com.lanletix.bgmonitor.activities;

import android.widget.Toast;

import com.lanletix.bgmonitor.R;

final class PurchaseFailedRunnable implements Runnable {
    final ProInfoActivity activity;

    PurchaseFailedRunnable(ProInfoActivity activity2) {
        activity = activity2;
    }

    public final void run() {
        Toast.makeText(activity, R.string.proinfo_purchase_failed, Toast.LENGTH_LONG).show();
    }
}
