/*
 * Application subclass that stores itself in a static field when the process starts, then sets up
 * crash reporting, analytics, app-wide initialization, Joda-Time and preference defaults. The
 * static helpers depend on that field, so getAppContext and updateAnalyticsOptOut work only after
 * onCreate has run. The other helpers hide the soft keyboard and switch an activity to resize when
 * the keyboard appears. Each of them does nothing when given a null activity or when the system
 * returns no service or window.
 */
package com.lanletix.bgmonitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.startup.AppInitializer;

import io.fabric.sdk.android.Fabric;

public class BgMonitorApp extends Application {

    private static final String TAG = BgMonitorApp.class.getSimpleName();
    private static BgMonitorApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance must be set before anything below, because Fabric, analytics and
        // updateAnalyticsOptOut all read it.
        instance = this;

        // Crashlytics with its core kit left enabled
        CrashlyticsCore core = new CrashlyticsCore.Builder().disabled(false).build();
        Crashlytics crashlytics = new Crashlytics.Builder().core(core).build();
        Fabric.with(instance, crashlytics);

        // With dry run off, analytics hits are really sent; updateAnalyticsOptOut then decides
        // whether the user's preference blocks them.
        GoogleAnalytics.getInstance(instance.getApplicationContext()).setDryRun(false);
        AppInitializer.initialize();

        updateAnalyticsOptOut();
        net.danlew.android.joda.JodaTimeAndroid.init(instance);
        setDefaultPreferences(instance);
    }

    /**
     * Opts out of analytics whenever the other-analytics preference is off; call it again after
     * that preference changes so the opt-out keeps up.
     */
    public static void updateAnalyticsOptOut() {
        boolean otherAnalytics = AppPreferences.isOtherAnalytics();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(instance.getApplicationContext());
        analytics.setAppOptOut(!otherAnalytics);
    }

    public static void setDefaultPreferences(Context context) {
        // With readAgain true, each file's defaults are applied on every start; setDefaultValues
        // only fills keys with no stored value, so the user's choices are kept.
        PreferenceManager.setDefaultValues(context, R.xml.preferences_bg, true);
        PreferenceManager.setDefaultValues(context, R.xml.preferences_bolus, true);
        PreferenceManager.setDefaultValues(context, R.xml.preferences_meals, true);
        PreferenceManager.setDefaultValues(context, R.xml.preferences_reminders, true);
        PreferenceManager.setDefaultValues(context, R.xml.preferences_advanced, true);
        PreferenceManager.setDefaultValues(context, R.xml.preferences_dashclock, true);
    }

    public static void hideKeyboard(Activity activity) {
        if (null != activity) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                View view = activity.getCurrentFocus();
                // With no focused view, a null token is passed.
                imm.hideSoftInputFromWindow((null == view) ? null : view.getWindowToken(), 0);
            }
        }
    }

    public static void setAdjustResize(Activity activity) {
        if (null != activity) {
            Window window = activity.getWindow();
            if (null != window) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * Throws NullPointerException if called before onCreate has set instance.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
