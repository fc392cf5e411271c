/*
 * Purchase listener bound to the pro subscription SKU; a completed purchase marks the app as pro.
 */
package com.lanletix.bgmonitor.util;

public abstract class ProSubscriptionListener
        extends BaseProPurchaseListener {

    public ProSubscriptionListener() {
        super("bgmonitor.iap.subscription.pro");
    }

}
