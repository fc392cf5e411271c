package com.lanletix.bgmonitor.util;

import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;

/**
 * Listener of one purchase flow for a product id.
 */
public abstract class LicenseCallback implements RequestListener<Purchase> {

    private final String sku;

    public LicenseCallback(String sku) {
        this.sku = sku;
    }

    protected void onPurchased(Purchase purchase) {
    }

    /**
     * responseCode is a billing response code; 1 means the user cancelled.
     */
    protected abstract void onError(Integer responseCode);

    protected void onInvalidPurchase(Purchase purchase) {
    }

    /**
     * Only a purchased state of this listener's product counts as bought.
     */
    @Override
    public final void onSuccess(Purchase purchase) {
        if (sku.equals(purchase.sku) && purchase.state == Purchase.State.PURCHASED) {
            onPurchased(purchase);
        } else {
            onInvalidPurchase(purchase);
        }
    }

    @Override
    public final void onError(int response, Exception e) {
        onError(Integer.valueOf(response));
    }
}
