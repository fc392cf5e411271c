/*
 * Confirms a Pro purchase with a short toast, then closes ProInfoActivity.
 */
package com.lanletix.bgmonitor.activities;

import android.app.Activity;
import android.widget.Toast;

import com.lanletix.bgmonitor.R;

final class PurchaseSuccessRunnable implements Runnable {
    final ProInfoActivity activity;

    PurchaseSuccessRunnable(ProInfoActivity activity2) {
        activity = activity2;
    }

    public final void run() {
        Toast.makeText(activity, R.string.proinfo_purchase_success, Toast.LENGTH_SHORT).show();
        // The result is set before finish so the calling activity receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
