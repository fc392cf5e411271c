/*
 * Purchase listener bound to the one-time pro SKU; a completed purchase marks the app as pro.
 */
package com.lanletix.bgmonitor.util;

public abstract class ProInAppListener
        extends BaseProPurchaseListener {

    public ProInAppListener() {
        super("bgmonitor.iap.pro");
    }

}
