package com.lanletix.bgmonitor.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.solovyev.android.checkout.ActivityCheckout;

@RunWith(RobolectricTestRunner.class)
public class ScratchBillingTest {
    @Test
    public void purchase() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityCheckout checkout = BillingManager.startSession(activity);
        final Integer[] error = new Integer[1];
        final boolean[] unsupported = new boolean[1];
        BillingManager.launchPurchaseFlow(checkout, "inapp", "bgmonitor.iap.pro", new ProInAppListener() {
            @Override protected void onError(Integer responseCode) { error[0] = responseCode; }
        }, new Runnable() { public void run() { unsupported[0] = true; error[0] = -99; } });
        for (int i = 0; i < 40 && error[0] == null; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("SCRATCH error=" + error[0] + " started=" + shadowOf(activity).getNextStartedActivity() + " isPro=" + ProUpgradeManager.isPro());
    }
}
