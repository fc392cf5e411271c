/*
 * Shows the pro upgrade options and runs a purchase through a billing session opened in onCreate
 * and stopped in onDestroy. Each button click starts either a lifetime in-app purchase or a
 * subscription through ProUpgradeManager, passing listener objects built with this activity. The
 * static callbacks log analytics for success, payload failure, error or cancel, and post success
 * or failure runnables to the UI thread. A flag lets only one checkout start until onResume clears
 * it.
 */
package com.lanletix.bgmonitor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.BillingManager;
import com.lanletix.bgmonitor.util.EventAttribute;
import com.lanletix.bgmonitor.util.ProUpgradeManager;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Purchase;

public class ProInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Billing session owned by this activity: created in onCreate, handed to each purchase call,
     * asked first about activity results, and stopped in onDestroy.
     */
    private ActivityCheckout billingProcessor;
    /**
     * Set on the first accepted click so later clicks are ignored; cleared in onResume, so a click
     * is accepted again each time the activity returns to the foreground.
     */
    private boolean checkoutInProgress;

    /* * Purchase callbacks * */

    static void onPurchaseSuccess(ProInfoActivity activity, Purchase purchase, String label) {
        AnalyticsHelper.trackEvent(
                AnalyticsEvent.Purchase, "Pro Upgrade", "Completed flow", label,
                new EventAttribute("Purchase state", purchase.state.toString())
        );
        // Posted through runOnUiThread so the success runnable runs on the main thread whichever
        // thread calls this method.
        activity.runOnUiThread(new PurchaseSuccessRunnable(activity));
    }

    static void onPurchasePayloadFailure(Purchase purchase) {
        AnalyticsHelper.trackEvent(
                AnalyticsEvent.Custom, "Pro Upgrade", "Completed flow", "Pro upgrade purchase payload failure",
                new EventAttribute("Purchase state", purchase.state.toString())
        );
    }

    static void onPurchaseError(ProInfoActivity activity, Integer responseCode, String errorLabel, String cancelLabel) {
        // A null response code logs nothing and shows no failure.
        if (responseCode != null) {
            // Any code other than 1 counts as an error: code 7, for example, is logged with
            // errorLabel and the failure runnable runs, while code 1 is only logged as a cancel.
            if (responseCode.intValue() != 1) {
                AnalyticsHelper.trackEvent(
                        AnalyticsEvent.Custom, "Pro Upgrade", "Completed flow", errorLabel,
                        new EventAttribute("Response code", responseCode)
                );
                activity.runOnUiThread(new PurchaseFailedRunnable(activity));
            } else {
                // Response code 1: the purchase was cancelled
                AnalyticsHelper.trackEvent(
                        AnalyticsEvent.Custom, "Pro Upgrade", "Press", cancelLabel
                );
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.proinfo_title);
        setContentView(R.layout.activity_proinfo);
        setupToolbar();

        // Create a billing connection for the pricing options
        billingProcessor = BillingManager.startSession(this);

        // Set up click listeners for buttons
        findViewById(R.id.proinfo_button_upgrade_lifetime).setOnClickListener(this);
        findViewById(R.id.proinfo_button_upgrade_subscription).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.checkoutInProgress = false;
    }

    @Override
    public void onClick(View view) {
        // Ignore clicks while a checkout is already in progress
        if (!checkoutInProgress) {
            // Set before the switch, so even a view matching neither case blocks further clicks
            // until onResume.
            checkoutInProgress = true;
            // Respond to item click
            switch (view.getId()) {
                case R.id.proinfo_button_upgrade_lifetime:
                    AnalyticsHelper.trackEvent(
                            AnalyticsEvent.StartCheckout, "Pro Upgrade", "Press", "Pro lifetime - purchase start"
                    );
                    ProUpgradeManager.purchaseInApp(this, billingProcessor, new LifetimePurchaseListener(this));
                    break;
                case R.id.proinfo_button_upgrade_subscription:
                    AnalyticsHelper.trackEvent(
                            AnalyticsEvent.StartCheckout, "Pro Upgrade", "Press", "Pro subscription - purchase start"
                    );
                    ProUpgradeManager.purchaseSubscription(this, billingProcessor, new SubscriptionPurchaseListener(this));
                    break;
            }
        }
    }

    @Override
    protected final void setupToolbar() {
        super.setupToolbar();
        // Adds the up arrow on top of the toolbar setup done by the base class.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on any result the billing session does not handle
        if (!billingProcessor.onActivityResult(requestCode, resultCode, data)) {
            // The base handler gets only results the billing session reports it did not consume.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Close billing connection
        billingProcessor.stop();
    }
}
