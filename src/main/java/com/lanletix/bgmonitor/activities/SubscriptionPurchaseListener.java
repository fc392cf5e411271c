/*
 * Reports the result of a Pro subscription purchase to ProInfoActivity, passing analytics labels
 * that name the subscription product.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.util.ProSubscriptionListener;

import org.solovyev.android.checkout.Purchase;

final class SubscriptionPurchaseListener extends ProSubscriptionListener {
    final ProInfoActivity activity;

    SubscriptionPurchaseListener(ProInfoActivity activity2) {
        super();
        activity = activity2;
    }

    @Override
    public final void onPurchased(Purchase purchase) {
        // The superclass handling runs first, and only then does the activity report success.
        super.onPurchased(purchase);
        ProInfoActivity.onPurchaseSuccess(activity, purchase, "Pro subscription - purchase success");
    }

    @Override
    protected final void onError(Integer result) {
        // The result code goes on with two labels, one for failure and one for cancellation.
        ProInfoActivity.onPurchaseError(activity, result, "Pro subscription - purchase failure", "Pro subscription - purchase canceled");
    }

    @Override
    protected final void onInvalidPurchase(Purchase purchase) {
        // A purchase that fails the payload check is reported with neither the activity nor a
        // label.
        ProInfoActivity.onPurchasePayloadFailure(purchase);
    }
}
