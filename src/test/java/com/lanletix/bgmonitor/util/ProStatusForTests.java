package com.lanletix.bgmonitor.util;

/**
 * Test-only access to the cached pro status, so that a test can see a pro-only screen; null makes
 * the status unknown again (the app's own state: never pro here).
 */
public final class ProStatusForTests {
    private ProStatusForTests() {
    }

    public static void set(Boolean pro) {
        ProUpgradeManager.setProStatus(pro);
    }
}
