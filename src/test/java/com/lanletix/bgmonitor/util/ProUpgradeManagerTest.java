/*
 * Checks how checkProStatus decides the pro status. Without billing, every check runs the
 * invalid-signature runnable and then reports not pro, and nothing is cached, so the next check
 * asks again. A donate app installed with this app's signature makes the check report pro at once
 * and leaves isPro true. The calls list records, in order, what the runnable and the callback saw.
 */
package com.lanletix.bgmonitor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * checkProStatus: billing (absent here) answers not pro and nothing is cached; the donate app
 * counts only when it is signed like this app.
 */
@RunWith(RobolectricTestRunner.class)
public class ProUpgradeManagerTest {
    private final List<String> calls = new ArrayList<>();

    @Before
    public void unknownProStatus() {
        ProStatusForTests.set(null);
    }

    @After
    public void resetProStatus() {
        // The last check here leaves pro cached as true, and clearing it keeps that from reaching
        // other tests.
        ProStatusForTests.set(null);
    }

    private void check() {
        ProUpgradeManager.checkProStatus(new Runnable() {
            @Override
            public void run() {
                calls.add("invalid signature");
            }
        }, new ProStatusCallback() {
            @Override
            protected void onCheckComplete(boolean isPro) {
                calls.add("pro " + isPro);
            }
        });
        // In the invalid-signature cases the runnable adds one entry at once and billing's answer
        // adds a second. The main looper is therefore run until the count is even again, for 2 s
        // at most.
        ProStatusForTests.awaitBilling(() -> calls.size() % 2 == 0);
    }

    /**
     * Registers a package under the donate app's name, with a single signature, in Robolectric's
     * package manager.
     */
    private static void installDonateApp(Application app, String signature) throws Exception {
        PackageInfo donate = new PackageInfo();
        donate.packageName = "com.lanletix.bgmonitor_donate";
        donate.signatures = new Signature[]{new Signature(signature)};
        shadowOf(app.getPackageManager()).installPackage(donate);
    }

    @Test
    public void billingAndTheDonateAppDecideProStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        check();
        check();
        assertEquals("asked again each time, since 'not pro' is not cached",
                List.of("invalid signature", "pro false", "invalid signature", "pro false"), calls);

        PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Gives this app the signature 0a0b so that the donate app's signature has something to be
        // compared with; 0c0d does not match it.
        own.signatures = new Signature[]{new Signature("0a0b")};
        shadowOf(app.getPackageManager()).installPackage(own);
        installDonateApp(app, "0c0d");
        calls.clear();
        check();
        assertEquals(List.of("invalid signature", "pro false"), calls);
        assertFalse(ProUpgradeManager.isPro());

        // Same package name as before, now signed 0a0b like this app.
        installDonateApp(app, "0a0b");
        calls.clear();
        check();
        assertEquals("the donate app with this app's signature answers at once",
                List.of("pro true"), calls);
        assertTrue(ProUpgradeManager.isPro());
    }
}
