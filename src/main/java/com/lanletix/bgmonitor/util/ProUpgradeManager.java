/*
 * Tracks whether the pro upgrade is unlocked and starts the billing purchase flows. The status is
 * one static Boolean guarded by the class lock. Null means unknown, and it becomes true through
 * the donate-package check or when a billing listener reports an entitlement or purchase.
 * checkProStatus answers from this cache when it can; otherwise it registers the callback with
 * BillingManager, so the result reaches onCheckComplete later.
 */
package com.lanletix.bgmonitor.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public final class ProUpgradeManager {

    private static final String TAG = ProUpgradeManager.class.getSimpleName();

    /**
     * Maps each billing item type to its SKU. ProStatusCallback checks entitlement against both
     * entries.
     */
    public static final Map skus = new HashMap<>(2);
    static {
        skus.put("inapp", "bgmonitor.iap.pro");
        skus.put("subs", "bgmonitor.iap.subscription.pro");
    }

    private ProUpgradeManager() {
    }

    /**
     * Pro is granted if this build is the donate package itself, or if the donate package is
     * installed and signed with the same certificate as this app.
     */
    private static boolean isDonateAppInstalled() {
        if (BgMonitorApp.getAppContext().getPackageName().equals("com.lanletix.bgmonitor_donate")) {
            return true;
        }

        PackageManager packageManager = BgMonitorApp.getAppContext().getPackageManager();
        try {
            packageManager.getPackageInfo("com.lanletix.bgmonitor_donate", PackageManager.GET_ACTIVITIES);
            return packageManager.checkSignatures(BgMonitorApp.getAppContext().getPackageName(),
                    "com.lanletix.bgmonitor_donate") == PackageManager.SIGNATURE_MATCH;
        } catch (PackageManager.NameNotFoundException e) {
            // donate app is not installed
        }

        return false;
    }

    /**
     * Stays null until a status is set; isPro reads null as false.
     */
    private static Boolean cachedProStatus = null;

    /**
     * @return the cached pro status, false while it is still unknown
     */
    public synchronized static boolean isPro() {
        return cachedProStatus != null && cachedProStatus;
    }

    static synchronized void setProStatus(Boolean proStatus) {
        cachedProStatus = proStatus;
    }

    /**
     * With an unknown status and no donate package, it runs onInvalidSignature, registers the
     * callback with BillingManager and returns without calling the callback. The cache stays null,
     * so each such call repeats the check. Otherwise the callback gets the cached value at once.
     */
    public synchronized static void checkProStatus(Runnable onInvalidSignature, EntitlementChecker proStatusCallback) {
        if (cachedProStatus == null) {
            if (isDonateAppInstalled()) {
                setProStatus(true);
            } else {
                if (onInvalidSignature != null) {
                    onInvalidSignature.run();
                }

                // check Play BillingManager
                BillingManager.addListener(proStatusCallback);
                return;
            }
        }

        proStatusCallback.onCheckComplete(isPro());
    }

    public static void purchaseInApp(Activity activity, org.solovyev.android.checkout.ActivityCheckout iabHelper, ProInAppListener billingListener) {
        launchPurchase(activity, iabHelper, "inapp", "bgmonitor.iap.pro", billingListener);
    }

    public static void purchaseSubscription(Activity activity, org.solovyev.android.checkout.ActivityCheckout iabHelper, ProSubscriptionListener billingListener) {
        launchPurchase(activity, iabHelper, "subs", "bgmonitor.iap.subscription.pro", billingListener);
    }

    /**
     * ActivityRunnable, which opens the pro upgrade for this activity, goes to BillingManager
     * along with the listener.
     */
    private static void launchPurchase(Activity activity, org.solovyev.android.checkout.ActivityCheckout iabHelper, String itemType, String sku, LicenseCallback billingListener) {
        Runnable r = new ActivityRunnable(activity);

        BillingManager.launchPurchaseFlow(iabHelper, itemType, sku, billingListener, r);
    }

    /**
     * When billing has to be queried, HideProOverlayTask first makes the overlay visible;
     * ProOverlayCallback then shows or hides it according to the result.
     */
    public static void refreshProOverlay(BaseActivity activity) {
        checkProStatus(new HideProOverlayTask(activity), new ProOverlayCallback(activity));
    }

    /**
     * The action button uses ProUpgradeClickListener, so a tap is tracked and then opens the pro
     * info screen.
     */
    public static Snackbar showUpgradeSnackbar(Activity activity, View rootLayout, String text) {
        Snackbar snackbar = SnackbarUtils.makeSnackbar(activity, rootLayout, text, R.string.menu_upgrade, new ProUpgradeClickListener(activity));
        snackbar.show();
        return snackbar;
    }

}
