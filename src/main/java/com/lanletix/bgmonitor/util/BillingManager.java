package com.lanletix.bgmonitor.util;

import android.app.Activity;

import com.lanletix.bgmonitor.BgMonitorApp;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.PurchaseVerifier;
import org.solovyev.android.checkout.RequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing through one shared Checkout Billing object.
 */
public final class BillingManager {

    private static Billing billing;

    private BillingManager() {
    }

    /**
     * Purchases would be verified against the app's licence key, which is not in the sources: the
     * key here is only a marker that Checkout requires to be non-empty, and the verifier accepts
     * no purchase, so none counts as owned and a finished purchase flow ends in its error path.
     */
    private static synchronized Billing getBilling() {
        if (billing == null) {
            billing = new Billing(BgMonitorApp.getAppContext(), new Billing.DefaultConfiguration() {
                @Override
                public String getPublicKey() {
                    return "none";
                }

                @Override
                public PurchaseVerifier getPurchaseVerifier() {
                    return new PurchaseVerifier() {
                        @Override
                        public void verify(List<Purchase> purchases, RequestListener<List<Purchase>> listener) {
                            listener.onSuccess(new ArrayList<Purchase>());
                        }
                    };
                }
            });
        }
        return billing;
    }

    /**
     * The caller passes activity results to the returned checkout and stops it when done.
     */
    public static ActivityCheckout startSession(Activity activity) {
        ActivityCheckout checkout = Checkout.forActivity(activity, getBilling());
        checkout.start();
        return checkout;
    }

    /**
     * Loads the owned purchases and reports them to the checker, which stops its checkout then.
     */
    public static void addListener(EntitlementChecker checker) {
        Checkout checkout = Checkout.forApplication(getBilling());
        checker.checkout = checkout;
        checkout.start();
        checkout.loadInventory(Inventory.Request.create().loadAllPurchases(), checker);
    }

    /**
     * Starts the purchase of sku once billing answers for itemType; runs onUnsupported instead
     * when billing does not support that item type.
     */
    public static void launchPurchaseFlow(final ActivityCheckout checkout, final String itemType, final String sku,
                                          final LicenseCallback listener, final Runnable onUnsupported) {
        checkout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests requests, String product, boolean billingSupported) {
                if (!product.equals(itemType)) {
                    return;
                }
                if (billingSupported) {
                    checkout.startPurchaseFlow(itemType, sku, null, listener);
                } else {
                    onUnsupported.run();
                }
            }
        });
    }
}
