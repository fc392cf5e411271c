package com.lanletix.bgmonitor.util;

import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;

import java.util.Map;

/**
 * Answers whether any of the given products is owned. Handed to BillingManager.addListener, which
 * loads the owned purchases and calls back on the main thread.
 */
public abstract class EntitlementChecker implements Inventory.Callback {

    /**
     * Billing item type ("inapp", "subs") to product id.
     */
    private final Map skus;
    Checkout checkout;

    public EntitlementChecker(Map skus) {
        this.skus = skus;
    }

    /**
     * Runs before onCheckComplete(true) when a product is owned.
     */
    protected void onEntitled() {
    }

    protected abstract void onCheckComplete(boolean isPro);

    /**
     * A product type that billing does not support owns nothing.
     */
    @Override
    public final void onLoaded(Inventory.Products products) {
        if (checkout != null) {
            checkout.stop();
        }

        boolean entitled = false;
        for (Inventory.Product product : products) {
            Object sku = skus.get(product.id);
            if (product.supported && sku != null && product.isPurchased((String) sku)) {
                entitled = true;
            }
        }

        if (entitled) {
            onEntitled();
        }
        onCheckComplete(entitled);
    }
}
