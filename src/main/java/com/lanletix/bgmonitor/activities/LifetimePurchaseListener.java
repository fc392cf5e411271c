package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.util.ProInAppListener;

import org.b.a.a.bn;

/**
 * Reports lifetime purchase results to ProInfoActivity, using lifetime-specific analytics labels.
 */
final class LifetimePurchaseListener extends ProInAppListener {
    final ProInfoActivity activity;

    LifetimePurchaseListener(ProInfoActivity activity2) {
        super();
        activity = activity2;
    }

    @Override
    protected final void onPurchased(bn purchase) {
        super.onPurchased(purchase);
        ProInfoActivity.access$000(activity, purchase, "Pro lifetime - purchase success");
    }

    @Override
    protected final void onError(Integer result) {
        // Passes both the failure label and the cancel label along with the result code.
        ProInfoActivity.access$200(activity, result, "Pro lifetime - purchase failure", "Pro lifetime - purchase canceled");
    }

    @Override
    protected final void onInvalidPurchase(bn purchase) {
        ProInfoActivity.access$100(purchase);
    }
}
