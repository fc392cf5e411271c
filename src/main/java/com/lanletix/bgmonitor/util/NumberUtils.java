package com.lanletix.bgmonitor.util;

import android.text.TextUtils;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Numeric utility functions for working with strings and numbers.
 */
public final class NumberUtils {

    private static final String LOG_TAG = NumberUtils.class.getSimpleName();

    /**
     * US symbols with at most two fraction digits and no trailing zeros; e.g. 3.14159 gives "3.14"
     * and 4.0 gives "4".
     */
    private static final DecimalFormat decimalFormat = createDecimalFormat("#.##");

    private NumberUtils() {
    }

    /**
     * First parses with the US decimal point, and if that fails
     * parses with the default locale.
     */
    public static int parseInt(String input) throws ParseException {
        // NumberFormat parses a leading number and ignores the rest, so "12abc" gives 12. The
        // default locale is tried only when US parsing finds no number at the start. intValue
        // truncates, so "7.9" gives 7.
        int parsedValue;
        if (TextUtils.isEmpty(input)) {
            throw new ParseException("Empty String.", 0);
        }
        try {
            parsedValue = NumberFormat.getInstance(Locale.US).parse(input).intValue();
        }
        catch (ParseException e) {
            parsedValue = NumberFormat.getInstance().parse(input).intValue();
        }
        return parsedValue;
    }

    /**
     * Null, empty or unparsable input gives 0.
     */
    public static int parseIntOrZero(String input) {
        try {
            return parseInt(input);
        }
        catch (ParseException e) {
            return 0;
        }
    }

    /**
     * First parses with the US decimal point, and if that fails
     * parses with the default locale. Input with a comma goes to the default locale at once.
     */
    public static double parseDouble(String input) throws ParseException {
        if (TextUtils.isEmpty(input)) {
            throw new ParseException("Empty String.", 0);
        }
        // A comma is no US grouping mark here: "5,5" is read in the default locale, where it may be
        // the decimal mark.
        if (input.indexOf(',') >= 0) {
            return NumberFormat.getInstance().parse(input).doubleValue();
        }
        try {
            return NumberFormat.getInstance(Locale.US).parse(input).doubleValue();
        }
        catch (ParseException e) {
            return NumberFormat.getInstance().parse(input).doubleValue();
        }
    }

    /**
     * Null, empty or unparsable input gives 0.0.
     */
    public static double parseDoubleOrZero(String input) {
        try {
            return parseDouble(input);
        }
        catch (ParseException e) {
            return 0.0d;
        }
    }

    /**
     * Only exactly 1 picks the singular form; any other value, including 0 and 1.5, is passed as
     * 2.
     */
    public static String formatHours(double durationInHours, Object... args) {
        return getPluralString(R.plurals.time_hours, durationInHours == 1 ? 1 : 2, args);
    }

    public static String getPluralString(int id, int count, Object... formatArgs) {
        return BgMonitorApp.getAppContext().getResources().getQuantityString(id, count, formatArgs);
    }

    /**
     * Locale.US keeps '.' as the decimal separator and ASCII digits whatever the device locale.
     */
    public static DecimalFormat createDecimalFormat(String pattern) {
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        decimalFormat.applyPattern(pattern);
        return decimalFormat;
    }

    /**
     * Gets the decimal format in the US locale, with English numbers for non-English locales (ie. no Arabic numbers).
     * @param number The number to format
     * @return The formatted number, in a String.
     */
    public static String formatDecimal(double number) {
        return decimalFormat.format(number);
    }
}
