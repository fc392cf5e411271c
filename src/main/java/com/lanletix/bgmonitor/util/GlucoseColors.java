/*
 * Picks text colors for glucose readings and simple numeric checks, and rounds numbers for
 * display. Each color is read from resources once and shared by every static method, which only
 * ever calls setTextColor on the given TextView.
 */
package com.lanletix.bgmonitor.util;

import android.widget.TextView;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.preferences.AppPreferences;

/**
 * Colors for high / low glucose readings and other function-based TextView color formatting
 */
public final class GlucoseColors {
    /**
     * These are resolved when the class first loads, so the app context must already be available
     * by then.
     */
    private static final int defaultColor = BgMonitorApp.getAppContext().getResources().getColor(
            R.color.text_black_87);
    private static final int lowColor = BgMonitorApp.getAppContext().getResources().getColor(
            R.color.entry_low);
    private static final int highColor = BgMonitorApp.getAppContext().getResources().getColor(
            R.color.entry_high);
    private static final int goodColor = BgMonitorApp.getAppContext().getResources().getColor(
            R.color.stats_good);
    private static final int badColor = BgMonitorApp.getAppContext().getResources().getColor(
            R.color.stats_bad);

    public static void colorizeGlucose(final TextView textView, final BloodGlucose glucose) {
        if (glucose.isLow()) {
            textView.setTextColor(lowColor);
        } else if (glucose.isHigh()) {
            textView.setTextColor(highColor);
        } else {
            textView.setTextColor(defaultColor);
        }
    }

    public static void colorizeGlucoseIfSet(final TextView textView, final BloodGlucose glucose) {
        // A value of exactly 0.0 in the current unit counts as unset and gets the default color,
        // not the low color. Unlike colorizeGlucose, an in-range reading gets goodColor here.
        if (glucose.valueForUnit(AppPreferences.getBgUnits()) == 0.0) {
            textView.setTextColor(defaultColor);
        } else if (glucose.isLow()) {
            textView.setTextColor(lowColor);
        } else if (glucose.isHigh()) {
            textView.setTextColor(highColor);
        } else {
            textView.setTextColor(goodColor);
        }
    }

    public static void setGoodColor(final TextView textView) {
        textView.setTextColor(goodColor);
    }

    public static void setLowColor(final TextView textView) {
        textView.setTextColor(lowColor);
    }

    public static void setHighColor(final TextView textView) {
        textView.setTextColor(highColor);
    }

    public static void setColorByComparison(final TextView textView, int value, int limit) {
        // Equality counts as bad: value 5 with limit 5 gives badColor.
        if (value >= limit) {
            textView.setTextColor(badColor);
        } else {
            textView.setTextColor(defaultColor);
        }
    }

    public static void setColorAboveThreshold(final TextView textView, int value) {
        // The bound is inclusive: 70 gives goodColor and 69 gives defaultColor.
        if (value >= 70) {
            textView.setTextColor(goodColor);
        } else {
            textView.setTextColor(defaultColor);
        }
    }

    public static void setDefaultColor(final TextView textView) {
        textView.setTextColor(defaultColor);
    }

    public static String roundToTwoDecimals(double d) {
        // Scales by 100, rounds, then scales back. For example 3.14159 becomes 314.159, then 314,
        // then 3.14. Halves round up, and trailing zeros are dropped, so 2.5 prints as "2.5".
        return String.valueOf(Math.round(d * 100.0) / 100.0);
    }
}
