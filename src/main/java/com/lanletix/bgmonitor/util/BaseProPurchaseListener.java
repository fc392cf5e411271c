package com.lanletix.bgmonitor.util;

import org.b.a.a.bn;

public abstract class BaseProPurchaseListener
        extends LicenseCallback {

    public BaseProPurchaseListener(String sku) {
        super(sku);
    }

    /**
     * A finished purchase marks pro at once, without waiting for an entitlement check.
     */
    @Override
    public void onPurchased(bn purchaseInfo) {
        ProUpgradeManager.setProStatus(true);
    }

}
