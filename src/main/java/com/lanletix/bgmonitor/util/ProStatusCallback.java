/*
 * Entitlement checker for both pro SKUs that records pro status in ProUpgradeManager when an
 * entitlement is found; subclasses react in onCheckComplete.
 */
package com.lanletix.bgmonitor.util;

public abstract class ProStatusCallback
        extends EntitlementChecker {

    public ProStatusCallback() {
        super(ProUpgradeManager.skus);
    }

    @Override
    protected final void onEntitled() {
        super.onEntitled();
        ProUpgradeManager.setProStatus(true);
    }
}
