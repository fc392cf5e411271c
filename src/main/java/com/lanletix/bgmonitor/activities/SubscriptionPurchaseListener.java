package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.util.ProSubscriptionListener;

import org.b.a.a.bn;

/**
 * Same flow as LifetimePurchaseListener but with subscription labels, so keep the two in step.
 */
final class SubscriptionPurchaseListener extends ProSubscriptionListener {
    final ProInfoActivity activity;

    SubscriptionPurchaseListener(ProInfoActivity activity2) {
        super();
        activity = activity2;
    }

    @Override
    protected final void onPurchased(bn purchase) {
        // super.onPurchased runs before the activity is told of the purchase.
        super.onPurchased(purchase);
        ProInfoActivity.access$000(activity, purchase, "Pro subscription - purchase success");
    }

    @Override
    protected final void onError(Integer result) {
        ProInfoActivity.access$200(activity, result, "Pro subscription - purchase failure", "Pro subscription - purchase canceled");
    }

    @Override
    protected final void onInvalidPurchase(bn purchase) {
        ProInfoActivity.access$100(purchase);
    }
}
