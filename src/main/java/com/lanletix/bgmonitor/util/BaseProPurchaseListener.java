/*
 * Base purchase listener that records pro status in ProUpgradeManager once a purchase of its SKU
 * completes; subclasses fix the SKU.
 */
package com.lanletix.bgmonitor.util;

import org.solovyev.android.checkout.Purchase;

public abstract class BaseProPurchaseListener
        extends LicenseCallback {

    public BaseProPurchaseListener(String sku) {
        super(sku);
    }

    @Override
    protected void onPurchased(Purchase purchaseInfo) {
        ProUpgradeManager.setProStatus(true);
    }

}
