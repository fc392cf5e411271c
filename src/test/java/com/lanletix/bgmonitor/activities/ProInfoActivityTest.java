/*
 * Tests the pro upgrade screen and the features gated by pro status, with no billing service
 * present. Billing works on its own threads and posts back, so idle() alternates main looper
 * idling with short sleeps, and awaitStarted polls through ProStatusForTests.awaitBilling. Started
 * activities are read from the application's shadow as a queue, which drainStarted empties before
 * a step whose start is checked. Pro status is reset to null before and after each test so a
 * forced paid state does not carry into another test, and purchase builds checkout Purchase
 * objects from JSON so the purchase listeners can be driven directly.
 */
package com.lanletix.bgmonitor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.AutoBackup;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.InsulinTypeManager;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.util.ProStatusForTests;
import com.lanletix.bgmonitor.util.ProUpgradeManager;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.solovyev.android.checkout.Purchase;

import java.lang.reflect.Constructor;
import java.time.Duration;

/**
 * Issue 14: the pro upgrade screen and the pro-only parts. There is no billing service here, so the
 * app stays not pro; only ProStatusForTests (test code) sets pro to paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ProInfoActivityTest {
    @Rule public final DatabaseTestRule db = new DatabaseTestRule();

    /**
     * The store URI the screen opens when billing reports itself unsupported; the first test
     * registers a resolve info for exactly this VIEW intent.
     */
    private static final String DONATE_LISTING = "market://details?id=com.lanletix.bgmonitor_donate";

    @Before
    public void unknownProStatus() {
        ProStatusForTests.set(null);
    }

    @After
    public void resetProStatus() {
        ProStatusForTests.set(null);
    }

    /** Billing answers on its own threads and posts back to the main thread. */
    private static void idle() throws InterruptedException {
        // Fifteen rounds of idling with 20 ms sleeps give the billing threads about 300 ms to post
        // back.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next started activity, waiting up to 2 s for billing to answer. */
    private static Intent awaitStarted() {
        // A one-element array lets the lambda keep the intent it polled, since a local captured by
        // a lambda must be effectively final.
        Intent[] started = new Intent[1];
        ProStatusForTests.awaitBilling(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    private static void drainStarted() {
        // Pops started intents until none remain, so the next read sees only starts made after
        // this call.
        while (nextStarted() != null) {
        }
    }

    private static Purchase purchase(String sku, int state) throws Exception {
        // The two-string constructor is looked up by reflection and made accessible before use.
        Constructor<Purchase> fromJson = Purchase.class.getDeclaredConstructor(String.class, String.class);
        fromJson.setAccessible(true);
        // productId is the sku and purchaseState the given state: the tests treat 0 as a completed
        // purchase and 1 as a cancelled one; the second string is left empty.
        return fromJson.newInstance("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"orderId\":\"o\",\"packageName\":\"p\",\"purchaseTime\":1,\"purchaseToken\":\"t\"}", "");
    }

    /** Job 17 as a new user: drawer 'Pro' item, then both buttons, with a store app installed. */
    @Test
    public void drawerProItemOpensScreenAndBothPurchasesEndUnpaid() throws Exception {
        // A store app is registered for the donate listing's VIEW intent so starting that intent
        // resolves.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(DONATE_LISTING)), store);

        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        // Building the overview can start other activities, such as setup, so they are drained to
        // leave the drawer's start as the next one.
        drainStarted();
        ListView drawer = (ListView) overview.findViewById(R.id.start_drawer);
        // Position 7 is the drawer's Pro item.
        drawer.performItemClick(null, 7, 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent proInfo = nextStarted();
        assertEquals(ProInfoActivity.class.getName(), proInfo.getComponent().getClassName());
        assertFalse(overview.isFinishing());

        // The screen is built with the intent the drawer produced.
        ActivityController<ProInfoActivity> controller = Robolectric.buildActivity(ProInfoActivity.class, proInfo).setup();
        ProInfoActivity activity = controller.get();
        // No billing service answers: the code's "unsupported" step opens the donate app's listing.
        activity.findViewById(R.id.proinfo_button_upgrade_lifetime).performClick();
        // awaitStarted waits because the unsupported answer arrives from billing off the main
        // thread.
        assertEquals(DONATE_LISTING, awaitStarted().getDataString());
        // A second click before the screen resumes starts nothing.
        activity.findViewById(R.id.proinfo_button_upgrade_subscription).performClick();
        idle();
        // The second button, clicked before the screen resumes, starts nothing.
        assertNull(nextStarted());

        // Back from the store listing: the screen was stopped, and the other button still works.
        controller.pause().stop().restart().start().resume();
        // After the pause, stop, restart and resume cycle, the subscription button reaches the
        // same listing.
        activity.findViewById(R.id.proinfo_button_upgrade_subscription).performClick();
        assertEquals(DONATE_LISTING, awaitStarted().getDataString());

        // Neither path shows a toast, closes the screen or makes the app pro.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(ProUpgradeManager.isPro());
    }

    /** The listeners' paths: cancel, failure, a purchase that is not this product's, success. */
    @Test
    public void purchaseResultsReachTheScreenAsTheListenersReportThem() throws Exception {
        ProInfoActivity activity = Robolectric.buildActivity(ProInfoActivity.class).setup().get();
        // The listener is built on the activity directly, bypassing billing, so each result path
        // can be fed in turn.
        LifetimePurchaseListener lifetime = new LifetimePurchaseListener(activity);

        // Error code 1 with no exception counts as a cancel: no toast appears.
        lifetime.onError(1, null);
        idle();
        assertNull("a cancel is only tracked", ShadowToast.getLatestToast());

        // Error code 6 with an exception shows the failure toast and keeps the screen open.
        lifetime.onError(6, new Exception());
        idle();
        assertEquals(activity.getString(R.string.proinfo_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        lifetime.onSuccess(purchase("bgmonitor.iap.subscription.pro", 0));
        // A subscription purchase given to the lifetime listener, and the lifetime sku in state 1,
        // both leave the app not pro.
        lifetime.onSuccess(purchase("bgmonitor.iap.pro", 1));
        idle();
        assertFalse("another product or a cancelled state buys nothing", ProUpgradeManager.isPro());
        assertFalse(activity.isFinishing());

        // The matching sku in state 0 makes the app pro, shows the success toast, sets RESULT_OK
        // and finishes the screen.
        new SubscriptionPurchaseListener(activity).onSuccess(purchase("bgmonitor.iap.subscription.pro", 0));
        idle();
        assertTrue(ProUpgradeManager.isPro());
        assertEquals(activity.getString(R.string.proinfo_purchase_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** Locked without pro; open once a test sets pro to paid. */
    @Test
    public void proOnlyPartsStayLockedUntilATestSetsPro() throws Exception {
        // Low-BG reminders and auto backup are switched on, so only pro status decides whether
        // they act; three insulin types with a duration of 4.0 are saved, and a 50 mg/dL entry
        // dated now serves as the low reading.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.prefskey_reminders_lowbg), true)
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.prefskey_advanced_autobackup), true)
                .commit();
        for (String name : new String[]{"Rapid", "Long", "Mixed"}) {
            InsulinType type = new InsulinType(name);
            type.setDuration(4.0);
            InsulinTypeManager.saveInsulinType(type);
        }
        Entry low = new Entry();
        low.dateTime = DateTime.now();
        low.setBloodGlucose(BloodGlucose.fromMgDl(50));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE);

        // Not pro: two insulin types, the add button shows the upgrade snackbar, no automatic
        // reminder, no auto backup alarm, the drawer keeps its Pro item.
        assertEquals(2, InsulinTypeManager.listInsulinTypes().size());
        // Without pro, listInsulinTypes returns two of the three saved types, and the screen below
        // is built on that state.
        InsulinActivity insulin = Robolectric.buildActivity(InsulinActivity.class).setup().get();
        idle();
        // Drains starts made while building the screen, so the snackbar's start is the next one
        // read.
        drainStarted();
        // The add button shows no dialog; the upgrade snackbar appears instead and its action
        // starts ProInfoActivity.
        insulin.findViewById(R.id.insulin_fab_add).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        View snackbarAction = insulin.findViewById(android.support.design.R.id.snackbar_action);
        assertNotNull(snackbarAction);
        snackbarAction.performClick();
        assertEquals(ProInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With the reminder preference on, createReminderForEntry still returns null for the low
        // entry without pro.
        assertNull(ReminderManager.createReminderForEntry(low));
        // scheduleNextBackup sets no alarm even though the auto backup preference is on.
        AutoBackup.scheduleNextBackup();
        idle();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        ListView drawer = (ListView) insulin.findViewById(R.id.start_drawer);
        // Drawer item 7 stays a SecondaryDrawerItem, the visible Pro entry.
        assertTrue(drawer.getAdapter().getItem(7) instanceof SecondaryDrawerItem);

        // With pro forced all three types are listed, and a fresh InsulinActivity is built so it
        // reads the new state.
        ProStatusForTests.set(true);
        assertEquals(3, InsulinTypeManager.listInsulinTypes().size());
        insulin = Robolectric.buildActivity(InsulinActivity.class).setup().get();
        idle();
        insulin.findViewById(R.id.insulin_fab_add).performClick();
        idle();
        // The add button now opens the editor dialog instead of the snackbar.
        assertTrue("the editor opens for a third type", ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ReminderManager.createReminderForEntry(low));
        AutoBackup.scheduleNextBackup();
        // The same scheduling call now sets a backup alarm.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        drawer = (ListView) insulin.findViewById(R.id.start_drawer);
        // Idling after the drawer lookup lets the screen's pending posts run before item 7 is
        // read.
        idle();
        // Item 7 becomes a HiddenDrawerItem, so the drawer no longer shows the Pro entry.
        assertTrue(drawer.getAdapter().getItem(7) instanceof HiddenDrawerItem);
    }
}
