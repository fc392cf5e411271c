package com.lanletix.bgmonitor.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.design.internal.SnackbarContentLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.fragments.food.FoodListFragment;
import com.lanletix.bgmonitor.util.ProStatusForTests;
import com.lanletix.bgmonitor.fragments.overview.FoodFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/**
 * Test helpers of the food screens (issue 9): AsyncTasks run in the test thread on settle(), the
 * food lists of a FoodFragment, the shown snackbar, and the stand-in food server.
 */
public final class FoodTestSupport {
    private FoodTestSupport() {
    }

    static void queueAsyncTasks() {
        OverviewTestSupport.queueAsyncTasks();
    }

    static void settle() {
        OverviewTestSupport.settle();
    }

    /** Shows the page (0 = online search, 1 = saved foods) of the food tabs and returns its list. */
    static FoodListFragment showList(FoodFragment foods, int page) {
        foods.viewPager.setCurrentItem(page);
        settle();
        return (FoodListFragment) foods.viewPager.getFragment(page);
    }

    /** Sets the cached pro status as a finished billing check would (null = not checked yet). */
    static void setPro(Boolean pro) {
        ProStatusForTests.set(pro);
    }

    static SnackbarContentLayout snackbar(View root) {
        if (root instanceof Snackbar.SnackbarLayout) {
            return (SnackbarContentLayout) ((ViewGroup) root).getChildAt(0);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                SnackbarContentLayout found = snackbar(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the stand-in food server (stubs/foodserver) on a free port and returns its base URL. */
    static String startFoodServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        foodserver.FoodServer.main(new String[]{String.valueOf(port), "stubs/foodserver/foods.csv"});
        return "http://127.0.0.1:" + port;
    }

    /** Makes an app resolve the intent, as a camera or share target would on a phone. */
    public static void installAppFor(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "test.target";
        info.activityInfo.name = "test.target.TargetActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "test.target";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * The app targets SDK 25, where the media store takes a picture's file path; Robolectric's
     * media provider refuses it as on newer targets, so a plain provider takes its place.
     */
    static void useLegacyMediaStore() {
        Robolectric.setupContentProvider(LegacyMediaProvider.class, "media");
    }

    public static final class LegacyMediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
