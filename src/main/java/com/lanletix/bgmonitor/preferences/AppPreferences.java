/*
 * Gives the rest of the app typed, named access to the default SharedPreferences store. When the
 * class is first used, a static initializer looks up every preference key string from string
 * resources through the application context, then groups related keys into arrays. Most setting
 * getters go through small private helpers that fall back to a resource default when a key is
 * unset; int and double settings are kept as strings and parsed on read, while counters, flags and
 * other internal state use native int, long and boolean entries with literal defaults. Setters
 * write with apply(). getBolusRounding migrates an older setting when read, and restoreBackup
 * snapshots internal state around a restore and writes it back when the restore reports success.
 */
package com.lanletix.bgmonitor.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.NumberUtils;
import com.lanletix.bgmonitor.util.TimeUtils;
import com.lanletix.bgmonitor.models.BloodGlucose;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

/**
 * All members are static. The key fields are filled once by the static initializer and are then
 * only read by the accessors below, which all use the same default preferences store.
 */
public final class AppPreferences {

    /**
     * Keys for remembered screen choices. The setters write int values under these keys as strings
     * via putPref, and getIntPref reads them back with getString, so any new writer must store
     * strings too: SharedPreferences throws ClassCastException when a key is read as a different
     * type from the one stored.
     */
    public static String appViewKey;
    public static String homeCompareKey;
    public static String entriesViewKey;
    public static String entriesShowContextsKey;
    public static String statsViewKey;
    public static String statsGraphViewKey;
    public static String foodViewKey;

    /**
     * Meal window boundaries. They are returned as raw strings with no parsing or format check in
     * this class.
     */
    public static String breakfastStartKey;
    public static String breakfastEndKey;
    public static String lunchStartKey;
    public static String lunchEndKey;
    public static String dinnerStartKey;
    public static String dinnerEndKey;

    /**
     * The target and range values under these keys are parsed as doubles and then passed to
     * BloodGlucose.fromMmol. The units key holds an index that getBgUnitLabel uses into the
     * bgunits string array.
     */
    public static String bgInsightsNotificationsKey;
    public static String bgUnitsKey;
    public static String bgTargetOffsetKey;
    public static String bgTargetBreakfastKey;
    public static String bgTargetLunchKey;
    public static String bgTargetDinnerKey;
    public static String bgTargetDefaultKey;
    public static String bgRangeLowKey;
    public static String bgRangeHighKey;

    /**
     * Read only in getBolusRounding, which turns its stored index into a rounding step and then
     * removes the entry.
     */
    private static String bolusCalcTypeKey;  // for migration
    public static String bolusAutoCalcKey;
    public static String bolusRoundingKey;
    public static String bolusNegativeBolusKey;
    public static String bolusIobKey;
    /**
     * Ratio values are parsed as doubles. The gratio keys are grouped in both targetKeys and
     * bolusKeys, so code that walks either array will see them.
     */
    public static String gratioBreakfastKey;
    public static String gratioLunchKey;
    public static String gratioDinnerKey;
    public static String gratioDefaultKey;
    public static String cratioBreakfastKey;
    public static String cratioLunchKey;
    public static String cratioDinnerKey;
    public static String cratioDefaultKey;

    /**
     * Sound, quiet-hour times and notes are read as strings; the toggles are read as booleans; the
     * duration values are parsed as doubles and the snooze value as an int.
     */
    public static String remindersOptionsSoundKey;
    public static String remindersOptionsVibrateKey;
    public static String remindersOptionsWakeKey;
    public static String remindersOptionsSnoozeKey;
    public static String remindersQuietHoursKey;
    public static String remindersQuietHoursStartKey;
    public static String remindersQuietHoursEndKey;
    public static String remindersLowBgKey;
    public static String remindersLowBgDurationKey;
    public static String remindersLowBgNoteKey;
    public static String remindersHighBgKey;
    public static String remindersHighBgDurationKey;
    public static String remindersHighBgNoteKey;
    public static String remindersCarbsKey;
    public static String remindersCarbsDurationKey;
    public static String remindersCarbsNoteKey;

    /**
     * Autobackup toggle and interval, plus the analytics toggle, each read with a resource
     * default.
     */
    public static String advancedAutobackupKey;
    public static String advancedAutobackupIntervalKey;
    public static String otherAnalyticsKey;

    /**
     * Both dashclock values are carried across a successful restoreBackup along with the internal
     * state.
     */
    public static String dashclockReminderDurationKey;
    public static String dashclockIobKey;

    public static String debugIsProKey;

    /**
     * Internal bookkeeping keys. Unlike the settings above, they are stored with putInt, putLong
     * or putBoolean, and their getters use literal defaults (-1, 0 or false) rather than
     * resources.
     */
    public static String lastVersionRunKey;
    public static String launchCountKey;
    public static String firstLaunchDateKey;
    public static String overviewAddFabNumClicksKey;
    public static String editEntryNumLaunchesKey;
    public static String rateDontShowKey;

    /**
     * The two datetime keys hold strings that are parsed with TimeUtils.parseDateTime on read. The
     * retry count is a native int.
     */
    public static String autobackupLatestDatetimeKey;
    public static String autobackupScheduledDatetimeKey;
    public static String autobackupRetryCountKey;

    /**
     * The two scheduled datetimes are stored as strings and selected by request code 0 or 1 in the
     * insights accessors.
     */
    public static String insights3daysScheduledDatetimeKey;
    public static String insightsWeeklyScheduledDatetimeKey;
    public static String numNewInsightsKey;

    /**
     * Key groups, filled at the end of the static initializer. A key can belong to several groups.
     */
    public static String[] bgGeneralKeys;
    public static String[] targetKeys;
    public static String[] bolusKeys;
    public static String[] mealKeys;
    public static String[] reminderKeys;
    public static String[] advancedKeys;
    public static String[] reminderToggleKeys;
    public static String[] dashclockKeys;

    static {
        // BgMonitorApp.getAppContext() must already return a usable Context when this class is
        // first loaded, because every line below calls getString on it.
        Context context = BgMonitorApp.getAppContext();
        AppPreferences.appViewKey = context.getString(R.string.prefskey_app_view);
        AppPreferences.homeCompareKey = context.getString(R.string.prefskey_home_compare);
        AppPreferences.entriesViewKey = context.getString(R.string.prefskey_entries_view);
        AppPreferences.entriesShowContextsKey = context.getString(R.string.prefskey_entries_showcontexts);
        AppPreferences.statsViewKey = context.getString(R.string.prefskey_stats_view);
        AppPreferences.statsGraphViewKey = context.getString(R.string.prefskey_statsgraph_view);
        AppPreferences.foodViewKey = context.getString(R.string.prefskey_food_view);

        AppPreferences.breakfastStartKey = context.getString(R.string.prefskey_meals_breakfaststart);
        AppPreferences.breakfastEndKey = context.getString(R.string.prefskey_meals_breakfastend);
        AppPreferences.lunchStartKey = context.getString(R.string.prefskey_meals_lunchstart);
        AppPreferences.lunchEndKey = context.getString(R.string.prefskey_meals_lunchend);
        AppPreferences.dinnerStartKey = context.getString(R.string.prefskey_meals_dinnerstart);
        AppPreferences.dinnerEndKey = context.getString(R.string.prefskey_meals_dinnerend);

        AppPreferences.bgInsightsNotificationsKey = context.getString(R.string.prefskey_bginsights_notifications);
        AppPreferences.bgUnitsKey = context.getString(R.string.prefskey_bgunits);
        AppPreferences.bgTargetOffsetKey = context.getString(R.string.prefskey_bgtarget_offset);
        AppPreferences.bgTargetBreakfastKey = context.getString(R.string.prefskey_bgtarget_breakfast);
        AppPreferences.bgTargetLunchKey = context.getString(R.string.prefskey_bgtarget_lunch);
        AppPreferences.bgTargetDinnerKey = context.getString(R.string.prefskey_bgtarget_dinner);
        AppPreferences.bgTargetDefaultKey = context.getString(R.string.prefskey_bgtarget_default);
        AppPreferences.bgRangeLowKey = context.getString(R.string.prefskey_bgrange_low);
        AppPreferences.bgRangeHighKey = context.getString(R.string.prefskey_bgrange_high);

        AppPreferences.bolusCalcTypeKey = context.getString(R.string.prefskey_bolus_calctype);
        AppPreferences.bolusAutoCalcKey = context.getString(R.string.prefskey_bolus_autocalc);
        AppPreferences.bolusRoundingKey = context.getString(R.string.prefskey_bolus_rounding);
        AppPreferences.bolusNegativeBolusKey = context.getString(R.string.prefskey_bolus_negativebolus);
        AppPreferences.bolusIobKey = context.getString(R.string.prefskey_bolus_iob);
        AppPreferences.gratioBreakfastKey = context.getString(R.string.prefskey_gratio_breakfast);
        AppPreferences.gratioLunchKey = context.getString(R.string.prefskey_gratio_lunch);
        AppPreferences.gratioDinnerKey = context.getString(R.string.prefskey_gratio_dinner);
        AppPreferences.gratioDefaultKey = context.getString(R.string.prefskey_gratio_default);
        AppPreferences.cratioBreakfastKey = context.getString(R.string.prefskey_cratio_breakfast);
        AppPreferences.cratioLunchKey = context.getString(R.string.prefskey_cratio_lunch);
        AppPreferences.cratioDinnerKey = context.getString(R.string.prefskey_cratio_dinner);
        AppPreferences.cratioDefaultKey = context.getString(R.string.prefskey_cratio_default);

        AppPreferences.remindersOptionsSoundKey = context.getString(R.string.prefskey_reminders_options_sound);
        AppPreferences.remindersOptionsVibrateKey = context.getString(R.string.prefskey_reminders_options_vibrate);
        AppPreferences.remindersOptionsWakeKey = context.getString(R.string.prefskey_reminders_options_wake);
        AppPreferences.remindersOptionsSnoozeKey = context.getString(R.string.prefskey_reminders_options_snooze);
        AppPreferences.remindersQuietHoursKey = context.getString(R.string.prefskey_reminders_quiethours);
        AppPreferences.remindersQuietHoursStartKey = context.getString(R.string.prefskey_reminders_quiethours_start);
        AppPreferences.remindersQuietHoursEndKey = context.getString(R.string.prefskey_reminders_quiethours_end);
        AppPreferences.remindersLowBgKey = context.getString(R.string.prefskey_reminders_lowbg);
        AppPreferences.remindersLowBgDurationKey = context.getString(R.string.prefskey_reminders_lowbg_duration);
        AppPreferences.remindersLowBgNoteKey = context.getString(R.string.prefskey_reminders_lowbg_note);
        AppPreferences.remindersHighBgKey = context.getString(R.string.prefskey_reminders_highbg);
        AppPreferences.remindersHighBgDurationKey = context.getString(R.string.prefskey_reminders_highbg_duration);
        AppPreferences.remindersHighBgNoteKey = context.getString(R.string.prefskey_reminders_highbg_note);
        AppPreferences.remindersCarbsKey = context.getString(R.string.prefskey_reminders_carbs);
        AppPreferences.remindersCarbsDurationKey = context.getString(R.string.prefskey_reminders_carbs_duration);
        AppPreferences.remindersCarbsNoteKey = context.getString(R.string.prefskey_reminders_carbs_note);

        AppPreferences.advancedAutobackupKey = context.getString(R.string.prefskey_advanced_autobackup);
        AppPreferences.advancedAutobackupIntervalKey = context.getString(R.string.prefskey_advanced_autobackup_interval);
        AppPreferences.otherAnalyticsKey = context.getString(R.string.prefskey_other_analytics);

        AppPreferences.dashclockReminderDurationKey = context.getString(R.string.prefskey_dashclock_reminder_duration);
        AppPreferences.dashclockIobKey = context.getString(R.string.prefskey_dashclock_iob);

        AppPreferences.debugIsProKey = context.getString(R.string.prefskey_debug_ispro);

        AppPreferences.lastVersionRunKey = context.getString(R.string.prefskey_lastversionrun);
        AppPreferences.launchCountKey = context.getString(R.string.prefskey_launchcount);
        AppPreferences.firstLaunchDateKey = context.getString(R.string.prefskey_firstlaunchdate);
        AppPreferences.overviewAddFabNumClicksKey = context.getString(R.string.prefskey_overview_addfab_num_clicks);
        AppPreferences.editEntryNumLaunchesKey = context.getString(R.string.prefskey_edit_entry_num_launches);
        AppPreferences.rateDontShowKey = context.getString(R.string.prefskey_rate_dontshow);

        AppPreferences.autobackupLatestDatetimeKey = context.getString(R.string.prefskey_autobackup_latest_datetime);
        AppPreferences.autobackupScheduledDatetimeKey = context.getString(R.string.prefskey_autobackup_scheduled_datetime);
        AppPreferences.autobackupRetryCountKey = context.getString(R.string.prefskey_autobackup_retry_count);

        AppPreferences.insights3daysScheduledDatetimeKey = context.getString(R.string.prefskey_insights_3days_scheduled_datetime);
        AppPreferences.insightsWeeklyScheduledDatetimeKey = context.getString(R.string.prefskey_insights_weekly_scheduled_datetime);
        AppPreferences.numNewInsightsKey = context.getString(R.string.prefskey_num_new_insights);

        // The arrays are built only after all key fields are assigned. An array initializer copies
        // the current field values, so building it earlier would store nulls. This group holds the
        // insights toggle, the unit index and all target and range keys.
        AppPreferences.bgGeneralKeys = new String[] {
            bgInsightsNotificationsKey,
            bgUnitsKey,
            bgTargetOffsetKey,
            bgTargetBreakfastKey,
            bgTargetLunchKey,
            bgTargetDinnerKey,
            bgTargetDefaultKey,
            bgRangeLowKey,
            bgRangeHighKey
        };

        // Mixes the bg target and range keys with the four gratio keys. getBgTargetValueForKey
        // handles exactly this set and returns a double for each member.
        AppPreferences.targetKeys = new String[] {
            bgTargetOffsetKey,
            bgTargetBreakfastKey,
            bgTargetLunchKey,
            bgTargetDinnerKey,
            bgTargetDefaultKey,
            bgRangeLowKey,
            bgRangeHighKey,
            gratioBreakfastKey,
            gratioLunchKey,
            gratioDinnerKey,
            gratioDefaultKey
        };

        // Bolus options and all eight ratio keys; the four cratio keys here are the ones
        // getCarbRatioForKey handles.
        AppPreferences.bolusKeys = new String[] {
            bolusAutoCalcKey,
            bolusNegativeBolusKey,
            bolusRoundingKey,
            bolusIobKey,
            gratioBreakfastKey,
            gratioLunchKey,
            gratioDinnerKey,
            gratioDefaultKey,
            cratioBreakfastKey,
            cratioLunchKey,
            cratioDinnerKey,
            cratioDefaultKey
        };

        // Start and end keys for the three meal windows, in breakfast, lunch, dinner order.
        AppPreferences.mealKeys = new String[] {
            breakfastStartKey,
            breakfastEndKey,
            lunchStartKey,
            lunchEndKey,
            dinnerStartKey,
            dinnerEndKey
        };

        // Every reminder option, toggle, duration and note key, sixteen in all.
        AppPreferences.reminderKeys = new String[] {
            remindersOptionsSoundKey,
            remindersOptionsVibrateKey,
            remindersOptionsWakeKey,
            remindersOptionsSnoozeKey,
            remindersQuietHoursKey,
            remindersQuietHoursStartKey,
            remindersQuietHoursEndKey,
            remindersLowBgKey,
            remindersLowBgDurationKey,
            remindersLowBgNoteKey,
            remindersHighBgKey,
            remindersHighBgDurationKey,
            remindersHighBgNoteKey,
            remindersCarbsKey,
            remindersCarbsDurationKey,
            remindersCarbsNoteKey
        };

        // Autobackup toggle and interval together with the analytics toggle.
        AppPreferences.advancedKeys = new String[] {
            advancedAutobackupKey,
            advancedAutobackupIntervalKey,
            otherAnalyticsKey
        };

        // Boolean on/off keys: three reminder toggles, quiet hours, and the autobackup toggle,
        // which is grouped here although it is not a reminder key.
        AppPreferences.reminderToggleKeys = new String[] {
            remindersQuietHoursKey,
            remindersLowBgKey,
            remindersHighBgKey,
            remindersCarbsKey,
            advancedAutobackupKey
        };

        // The two dashclock keys whose values restoreBackup carries over.
        AppPreferences.dashclockKeys = new String[] {
            dashclockReminderDurationKey,
            dashclockIobKey
        };
    }

    /**
     * Returns the stored string, or defaultValue when the key is absent. The store is fetched
     * fresh on each call through PreferenceManager.
     */
    public static String getPref(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).getString(key, defaultValue);
    }

    /**
     * Like getPref, but the default is the string resource res. For example, an unset breakfast
     * start yields the prefsvalue_meals_breakfaststart resource text.
     */
    private static String getPrefOrResource(String key, int res) {
        return getPref(key, BgMonitorApp.getAppContext().getString(res));
    }

    /**
     * Reads a native boolean, defaulting to the bool resource res. The key must have been written
     * with putBoolean, as setEntriesShowContexts does, or SharedPreferences throws
     * ClassCastException.
     */
    private static boolean getBoolPref(String key, int res) {
        return PreferenceManager.getDefaultSharedPreferences(
            BgMonitorApp.getAppContext()).getBoolean(key, BgMonitorApp.getAppContext().getResources().getBoolean(res));
    }

    /**
     * Int settings are stored as strings. This reads the stored string (or the resource text when
     * unset) and passes it to NumberUtils.parseIntOrZero; for example, a stored "3" gives 3.
     */
    private static int getIntPref(String key, int res) {
        return NumberUtils.parseIntOrZero(
            PreferenceManager.getDefaultSharedPreferences(
                BgMonitorApp.getAppContext()).getString(key, BgMonitorApp.getAppContext().getString(res)));
    }

    /**
     * Same path as getIntPref but for doubles. A stored "5.5" becomes 5.5, and an unset key parses
     * the default text of resource res.
     */
    private static double getDoublePref(String key, int res) {
        return NumberUtils.parseDoubleOrZero(
            PreferenceManager.getDefaultSharedPreferences(
                BgMonitorApp.getAppContext()).getString(key, BgMonitorApp.getAppContext().getString(res)));
    }

    /**
     * Writes a string entry with apply(), which updates the in-memory store at once and persists
     * to disk asynchronously, so a following read in this process sees the new value. In
     * SharedPreferences, passing a null value removes the key.
     */
    private static void putPref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key is unset or holds an empty string, because TextUtils.isEmpty is
     * true for both; otherwise it returns the string parsed by TimeUtils.parseDateTime.
     */
    private static DateTime getDateTimePref(String key) {
        String time = PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).getString(key, null);
        return !TextUtils.isEmpty(time) ? TimeUtils.parseDateTime(time) : null;
    }

    /**
     * Parsed int view index; falls back to the prefsvalue_app_view resource when nothing is
     * stored.
     */
    public static int getAppView() {
        return getIntPref(appViewKey, R.string.prefsvalue_app_view);
    }

    /**
     * Stored via String.valueOf so getIntPref can read it back; for example, 2 is saved as "2".
     */
    public static void setAppView(int view) {
        putPref(appViewKey, String.valueOf(view));
    }

    /**
     * The stored value is written by setHomeCompare, which names it a number of days.
     */
    public static int getHomeCompare() {
        return getIntPref(homeCompareKey, R.string.prefsvalue_home_compare);
    }

    public static void setHomeCompare(int numDays) {
        putPref(homeCompareKey, String.valueOf(numDays));
    }

    /**
     * Boolean setting read with the bool resource as its default.
     */
    public static boolean getEntriesShowContexts() {
        return getBoolPref(entriesShowContextsKey, R.bool.prefsvalue_entries_showcontexts);
    }

    /**
     * Writes a native boolean, the type that getBoolPref expects for this key.
     */
    public static void setEntriesShowContexts(boolean showContexts) {
        PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).edit().putBoolean(
            entriesShowContextsKey, showContexts).apply();
    }

    /**
     * Stats and graph view indices follow the same string round trip as the app view: the setter
     * writes String.valueOf and getIntPref parses it.
     */
    public static int getStatsView() {
        return getIntPref(statsViewKey, R.string.prefsvalue_stats_view);
    }

    public static void setStatsView(int viewKey) {
        putPref(statsViewKey, String.valueOf(viewKey));
    }

    public static int getStatsGraphView() {
        return getIntPref(statsGraphViewKey, R.string.prefsvalue_statsgraph_view);
    }

    public static void setStatsGraphView(int viewKey) {
        putPref(statsGraphViewKey, String.valueOf(viewKey));
    }

    /**
     * Food view index, parsed from its stored string with a resource default.
     */
    public static int getFoodView() {
        return getIntPref(foodViewKey, R.string.prefsvalue_food_view);
    }

    public static void setFoodView(int viewKey) {
        putPref(foodViewKey, String.valueOf(viewKey));
    }

    /**
     * The six meal getters return the stored time text unchanged; nothing here converts or checks
     * its format.
     */
    public static String getBreakfastStart() {
        return getPrefOrResource(breakfastStartKey, R.string.prefsvalue_meals_breakfaststart);
    }

    public static String getBreakfastEnd() {
        return getPrefOrResource(breakfastEndKey, R.string.prefsvalue_meals_breakfastend);
    }

    public static String getLunchStart() {
        return getPrefOrResource(lunchStartKey, R.string.prefsvalue_meals_lunchstart);
    }

    public static String getLunchEnd() {
        return getPrefOrResource(lunchEndKey, R.string.prefsvalue_meals_lunchend);
    }

    public static String getDinnerStart() {
        return getPrefOrResource(dinnerStartKey, R.string.prefsvalue_meals_dinnerstart);
    }

    public static String getDinnerEnd() {
        return getPrefOrResource(dinnerEndKey, R.string.prefsvalue_meals_dinnerend);
    }

    /**
     * Toggle for insights notifications, read as a native boolean.
     */
    public static boolean getBgInsightsNotifications() {
        return getBoolPref(bgInsightsNotificationsKey, R.bool.prefsvalue_bginsights_notifications);
    }

    /**
     * Uses the stored unit index directly as an array position. For example, index 1 selects the
     * second bgunits entry. The index must be within the array's length, or the access throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getBgUnitLabel() {
        return BgMonitorApp.getAppContext().getResources().getStringArray(R.array.bgunits)[getBgUnits()];
    }

    /**
     * Unit index as an int, parsed from its stored string.
     */
    public static int getBgUnits() {
        return getIntPref(bgUnitsKey, R.string.prefsvalue_bgunits);
    }

    /**
     * Maps one of the seven target or range keys to its BloodGlucose getter by string equality.
     * key must not be null, since equals is called on it. A gratio key or any other key falls
     * through to a new BloodGlucose().
     */
    public static BloodGlucose getBgTargetForKey(String key) {
        if (key.equals(bgTargetOffsetKey)) {
            return getBgTargetOffset();
        } else if (key.equals(bgTargetBreakfastKey)) {
            return getBgTargetBreakfast();
        } else if (key.equals(bgTargetLunchKey)) {
            return getBgTargetLunch();
        } else if (key.equals(bgTargetDinnerKey)) {
            return getBgTargetDinner();
        } else if (key.equals(bgTargetDefaultKey)) {
            return getBgTargetDefault();
        } else if (key.equals(bgRangeLowKey)) {
            return getBgRangeLow();
        } else if (key.equals(bgRangeHighKey)) {
            return getBgRangeHigh();
        } else {
            return new BloodGlucose();
        }
    }

    /**
     * The stored double goes to BloodGlucose.fromMmol. The other target and range getters below
     * use the same pattern with their own default resources.
     */
    public static BloodGlucose getBgTargetOffset() {
        return BloodGlucose.fromMmol(getDoublePref(bgTargetOffsetKey, R.string.prefsvalue_bgtarget_offset));
    }

    public static BloodGlucose getBgTargetBreakfast() {
        return BloodGlucose.fromMmol(getDoublePref(bgTargetBreakfastKey, R.string.prefsvalue_bgtarget_breakfast));
    }

    public static BloodGlucose getBgTargetLunch() {
        return BloodGlucose.fromMmol(getDoublePref(bgTargetLunchKey, R.string.prefsvalue_bgtarget_lunch));
    }

    public static BloodGlucose getBgTargetDinner() {
        return BloodGlucose.fromMmol(getDoublePref(bgTargetDinnerKey, R.string.prefsvalue_bgtarget_dinner));
    }

    public static BloodGlucose getBgTargetDefault() {
        return BloodGlucose.fromMmol(getDoublePref(bgTargetDefaultKey, R.string.prefsvalue_bgtarget_default));
    }

    /**
     * Returns the raw stored double instead of a BloodGlucose. The seven target and range keys
     * read their value with the same default resources as the typed getters, the four gratio keys
     * delegate to their getters, and any other key returns 0. This covers exactly the keys in
     * targetKeys.
     */
    public static double getBgTargetValueForKey(String key) {
        if (key.equals(bgTargetOffsetKey)) {
            return getDoublePref(key, R.string.prefsvalue_bgtarget_offset);
        } else if (key.equals(bgTargetBreakfastKey)) {
            return getDoublePref(key, R.string.prefsvalue_bgtarget_breakfast);
        } else if (key.equals(bgTargetLunchKey)) {
            return getDoublePref(key, R.string.prefsvalue_bgtarget_lunch);
        } else if (key.equals(bgTargetDinnerKey)) {
            return getDoublePref(key, R.string.prefsvalue_bgtarget_dinner);
        } else if (key.equals(bgTargetDefaultKey)) {
            return getDoublePref(key, R.string.prefsvalue_bgtarget_default);
        } else if (key.equals(bgRangeLowKey)) {
            return getDoublePref(key, R.string.prefsvalue_bgrange_low);
        } else if (key.equals(bgRangeHighKey)) {
            return getDoublePref(key, R.string.prefsvalue_bgrange_high);
        } else if (key.equals(gratioBreakfastKey)) {
            return getGratioBreakfast();
        } else if (key.equals(gratioLunchKey)) {
            return getGratioLunch();
        } else if (key.equals(gratioDinnerKey)) {
            return getGratioDinner();
        } else if (key.equals(gratioDefaultKey)) {
            return getGratioDefault();
        } else {
            return 0;
        }
    }

    /**
     * Low and high range bounds, each wrapped with BloodGlucose.fromMmol from its stored double.
     */
    public static BloodGlucose getBgRangeLow() {
        return BloodGlucose.fromMmol(getDoublePref(bgRangeLowKey, R.string.prefsvalue_bgrange_low));
    }

    public static BloodGlucose getBgRangeHigh() {
        return BloodGlucose.fromMmol(getDoublePref(bgRangeHighKey, R.string.prefsvalue_bgrange_high));
    }

    /**
     * Bolus toggles, read as native booleans with bool resource defaults.
     */
    public static boolean getBolusAutoCalc() {
        return getBoolPref(bolusAutoCalcKey, R.bool.prefsvalue_bolus_autocalc);
    }

    /**
     * Migrates an older index-valued setting into the rounding step the first time it is found.
     * After migration the older key is removed, so later calls read the rounding key directly.
     */
    public static double getBolusRounding() {
        double bolusRounding;

        // handle migration from bolusCalcTypeKey
        String oldBolusCalcType = PreferenceManager.getDefaultSharedPreferences(
            BgMonitorApp.getAppContext()).getString(bolusCalcTypeKey, null);
        // TextUtils.isEmpty covers both an absent entry (null) and an empty string, and both lead
        // to the current setting.
        if (TextUtils.isEmpty(oldBolusCalcType)) {
            // no old setting -> use current or default setting
            bolusRounding = getDoublePref(bolusRoundingKey, R.string.prefsvalue_bolus_rounding_pump);
        } else {
            // The older setting stored an index as text; for example, "1" becomes 1.
            int oldBolusCalcTypeInt = NumberUtils.parseIntOrZero(oldBolusCalcType);
            // Index 0, 1 and 2 map to steps of 0.05, 0.1 and 0.5; for example, index 1 gives 0.1.
            // Any other index makes the array access throw.
            bolusRounding = new double[] { 0.05, 0.1, 0.5 }[oldBolusCalcTypeInt];
            // Saves the step as a string, such as "0.1", so getDoublePref can parse it on later
            // calls.
            putPref(bolusRoundingKey, String.valueOf(bolusRounding));
            // A null string value removes the older key, so the else branch runs at most once per
            // stored value.
            putPref(bolusCalcTypeKey, null);
        }

        return bolusRounding;
    }

    /**
     * Native boolean setting with a bool resource default; getBolusIob follows the same pattern.
     */
    public static boolean getBolusNegativeBolus() {
        return getBoolPref(bolusNegativeBolusKey, R.bool.prefsvalue_bolus_negativebolus);
    }

    public static boolean getBolusIob() {
        return getBoolPref(bolusIobKey, R.bool.prefsvalue_bolus_iob);
    }

    /**
     * Maps the four cratio keys to their getters by equality and returns 0 for any other key. key
     * must not be null.
     */
    public static double getCarbRatioForKey(String key) {
        if (key.equals(cratioBreakfastKey)) {
            return getCratioBreakfast();
        } else if (key.equals(cratioLunchKey)) {
            return getCratioLunch();
        } else if (key.equals(cratioDinnerKey)) {
            return getCratioDinner();
        } else if (key.equals(cratioDefaultKey)) {
            return getCratioDefault();
        } else {
            return 0;
        }
    }

    /**
     * Each gratio getter parses its stored string as a double and falls back to its own resource
     * default.
     */
    public static double getGratioBreakfast() {
        return getDoublePref(gratioBreakfastKey, R.string.prefsvalue_gratio_breakfast);
    }

    public static double getGratioLunch() {
        return getDoublePref(gratioLunchKey, R.string.prefsvalue_gratio_lunch);
    }

    public static double getGratioDinner() {
        return getDoublePref(gratioDinnerKey, R.string.prefsvalue_gratio_dinner);
    }

    public static double getGratioDefault() {
        return getDoublePref(gratioDefaultKey, R.string.prefsvalue_gratio_default);
    }

    /**
     * The cratio getters follow the same string-to-double path as the gratio getters.
     */
    public static double getCratioBreakfast() {
        return getDoublePref(cratioBreakfastKey, R.string.prefsvalue_cratio_breakfast);
    }

    public static double getCratioLunch() {
        return getDoublePref(cratioLunchKey, R.string.prefsvalue_cratio_lunch);
    }

    public static double getCratioDinner() {
        return getDoublePref(cratioDinnerKey, R.string.prefsvalue_cratio_dinner);
    }

    public static double getCratioDefault() {
        return getDoublePref(cratioDefaultKey, R.string.prefsvalue_cratio_default);
    }

    /**
     * Parses the stored sound string, or the resource text when unset, into a Uri.
     */
    public static Uri getRemindersSoundUri() {
        return Uri.parse(getPrefOrResource(remindersOptionsSoundKey, R.string.prefsvalue_reminders_options_sound));
    }

    /**
     * Vibrate and wake options are native booleans with resource defaults.
     */
    public static boolean isRemindersVibrate() {
        return getBoolPref(remindersOptionsVibrateKey, R.bool.prefsvalue_reminders_options_vibrate);
    }

    public static boolean isRemindersWake() {
        return getBoolPref(remindersOptionsWakeKey, R.bool.prefsvalue_reminders_options_wake);
    }

    /**
     * Snooze value parsed as an int from its stored string.
     */
    public static int getRemindersSnooze() {
        return getIntPref(remindersOptionsSnoozeKey, R.string.prefsvalue_reminders_options_snooze);
    }

    public static boolean isRemindersQuietHours() {
        return getBoolPref(remindersQuietHoursKey, R.bool.prefsvalue_reminders_quiethours);
    }

    /**
     * Quiet-hour start and end are time strings turned into LocalTime by DateTimeUtils.parseTime;
     * the defaults come from string resources.
     */
    public static LocalTime getRemindersQuietHoursStart() {
        return DateTimeUtils.parseTime(getPrefOrResource(remindersQuietHoursStartKey, R.string.prefsvalue_reminders_quiethours_start));
    }

    public static LocalTime getRemindersQuietHoursEnd() {
        return DateTimeUtils.parseTime(getPrefOrResource(remindersQuietHoursEndKey, R.string.prefsvalue_reminders_quiethours_end));
    }

    /**
     * The three reminder toggles read native booleans, each with its own bool resource default.
     */
    public static boolean isRemindersLowBg() {
        return getBoolPref(remindersLowBgKey, R.bool.prefsvalue_reminders_lowbg);
    }

    public static boolean isRemindersHighBg() {
        return getBoolPref(remindersHighBgKey, R.bool.prefsvalue_reminders_highbg);
    }

    public static boolean isRemindersCarbs() {
        return getBoolPref(remindersCarbsKey, R.bool.prefsvalue_reminders_carbs);
    }

    /**
     * Maps the three duration keys to their getters by equality. Any other key, including the
     * toggle and note keys, returns 0.
     */
    public static double getReminderDurationForKey(String key) {
        if (key.equals(remindersLowBgDurationKey)) {
            return getRemindersLowBgDuration();
        } else if (key.equals(remindersHighBgDurationKey)) {
            return getRemindersHighBgDuration();
        } else if (key.equals(remindersCarbsDurationKey)) {
            return getRemindersCarbsDuration();
        } else {
            return 0;
        }
    }

    /**
     * Durations are stored as strings and parsed as doubles, so a stored "1.5" yields 1.5.
     */
    public static double getRemindersLowBgDuration() {
        return getDoublePref(remindersLowBgDurationKey, R.string.prefsvalue_reminders_lowbg_duration);
    }

    public static double getRemindersHighBgDuration() {
        return getDoublePref(remindersHighBgDurationKey, R.string.prefsvalue_reminders_highbg_duration);
    }

    public static double getRemindersCarbsDuration() {
        return getDoublePref(remindersCarbsDurationKey, R.string.prefsvalue_reminders_carbs_duration);
    }

    /**
     * Note texts are returned as stored, or as the resource text when unset.
     */
    public static String getRemindersLowBgNote() {
        return getPrefOrResource(remindersLowBgNoteKey, R.string.prefsvalue_reminders_lowbg_note);
    }

    public static String getRemindersHighBgNote() {
        return getPrefOrResource(remindersHighBgNoteKey, R.string.prefsvalue_reminders_highbg_note);
    }

    public static String getRemindersCarbsNote() {
        return getPrefOrResource(remindersCarbsNoteKey, R.string.prefsvalue_reminders_carbs_note);
    }

    /**
     * Autobackup toggle, read as a native boolean.
     */
    public static boolean isAdvancedAutobackup() {
        return getBoolPref(advancedAutobackupKey, R.bool.prefsvalue_advanced_autobackup);
    }

    /**
     * Interval parsed as an int from its stored string, with a resource default.
     */
    public static int getAdvancedAutobackupInterval() {
        return getIntPref(advancedAutobackupIntervalKey, R.string.prefsvalue_advanced_autobackup_interval);
    }

    /**
     * Analytics toggle, read as a native boolean.
     */
    public static boolean isOtherAnalytics() {
        return getBoolPref(otherAnalyticsKey, R.bool.prefsvalue_other_analytics);
    }

    /**
     * Returns -1 while nothing has been stored under this key.
     */
    public static int getLastVersionRun() {
        return PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).getInt(lastVersionRunKey, -1);
    }

    /**
     * Written as a native int, matching getInt in getLastVersionRun.
     */
    public static void setLastVersionRun(int versionCode) {
        PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).edit().putInt(
            lastVersionRunKey, versionCode).apply();
    }

    /**
     * Launch count as a native int, 0 when unset; callers increment it through setLaunchCount.
     */
    public static int getLaunchCount() {
        return PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).getInt(launchCountKey, 0);
    }

    public static void setLaunchCount(int numLaunches) {
        PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).edit().putInt(
            launchCountKey, numLaunches).apply();
    }

    /**
     * Returns the value read before any write. On the first call it stores the current epoch
     * milliseconds but still returns 0; from the next call on it returns the stored time.
     */
    public static long getOrInitFirstLaunchDate() {
        long firstLaunchDate = getFirstLaunchDate();
        // A stored 0 is treated as "never set", since 0 is also getLong's default here.
        if (firstLaunchDate == 0) {
            setFirstLaunchDate(System.currentTimeMillis());
        }
        return firstLaunchDate;
    }

    /**
     * Epoch milliseconds, or 0 when unset.
     */
    public static long getFirstLaunchDate() {
        return PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).getLong(firstLaunchDateKey, 0);
    }

    /**
     * Private: outside callers can only set this value through getOrInitFirstLaunchDate, while
     * restoreBackup uses it to write the snapshot back.
     */
    private static void setFirstLaunchDate(long milliseconds) {
        PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).edit().putLong(
            firstLaunchDateKey, milliseconds).apply();
    }

    /**
     * Click and launch counters below are native ints that default to 0 and are replaced wholesale
     * by their setters.
     */
    public static int getOverviewAddFabClicks() {
        return PreferenceManager.getDefaultSharedPreferences(
            BgMonitorApp.getAppContext()).getInt(overviewAddFabNumClicksKey, 0);
    }

    public static void setOverviewAddFabClicks(int numClicks) {
        PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).edit().putInt(
            overviewAddFabNumClicksKey, numClicks).apply();
    }

    public static int getEditEntryLaunches() {
        return PreferenceManager.getDefaultSharedPreferences(
            BgMonitorApp.getAppContext()).getInt(editEntryNumLaunchesKey, 0);
    }

    public static void setEditEntryLaunches(int numLaunches) {
        PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).edit().putInt(
            editEntryNumLaunchesKey, numLaunches).apply();
    }

    /**
     * Defaults to false, so the flag reads as unset until setRateDontShow(true) is stored.
     */
    public static boolean isRateDontShow() {
        return PreferenceManager.getDefaultSharedPreferences(
            BgMonitorApp.getAppContext()).getBoolean(rateDontShowKey, false);
    }

    public static void setRateDontShow(boolean value) {
        PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).edit().putBoolean(
            rateDontShowKey, value).apply();
    }

    /**
     * Null when nothing, or an empty string, is stored; see getDateTimePref.
     */
    public static DateTime getAutobackupLatestDatetime() {
        return getDateTimePref(autobackupLatestDatetimeKey);
    }

    /**
     * Takes an already formatted string; the getter expects text that TimeUtils.parseDateTime
     * accepts. Passing null removes the entry.
     */
    public static void setAutobackupLatestDatetime(String datetime) {
        putPref(autobackupLatestDatetimeKey, datetime);
    }

    /**
     * Scheduled datetime read through the same null-or-parse path as the latest one.
     */
    public static DateTime getAutobackupScheduledDatetime() {
        return getDateTimePref(autobackupScheduledDatetimeKey);
    }

    public static void setAutobackupScheduledDatetime(String datetime) {
        putPref(autobackupScheduledDatetimeKey, datetime);
    }

    /**
     * Native int, 0 when unset.
     */
    public static int getAutobackupRetryCount() {
        return PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).getInt(autobackupRetryCountKey, 0);
    }

    /**
     * Writes an explicit 0 rather than removing the key; getAutobackupRetryCount returns 0 either
     * way.
     */
    public static void resetAutobackupRetryCount() {
        PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).edit().putInt(
            autobackupRetryCountKey, 0).apply();
    }

    /**
     * Read, add one, write back; for example, a stored 2 becomes 3, and an unset count becomes 1.
     */
    public static void incrementAutobackupRetryCount() {
        int retryCount = getAutobackupRetryCount();
        retryCount++;
        PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).edit().putInt(
            autobackupRetryCountKey, retryCount).apply();
    }

    // requestCode 0: three-day insights, 1: weekly insights
    private static String getInsightsScheduledDatetimeRaw(int requestCode) {
        // Stays null for any request code other than 0 or 1, and also when the selected key is
        // unset.
        String datetime = null;
        switch (requestCode) {
            case 0:
                datetime = PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).getString(insights3daysScheduledDatetimeKey, null);
                break;
            case 1:
                datetime = PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).getString(insightsWeeklyScheduledDatetimeKey, null);
                break;
        }
        return datetime;
    }

    /**
     * Returns null for an unknown request code, an unset key or an empty string; otherwise it
     * returns the parsed DateTime.
     */
    public static DateTime getInsightsScheduledDatetime(int requestCode) {
        String datetime = getInsightsScheduledDatetimeRaw(requestCode);
        return TextUtils.isEmpty(datetime) ? null : TimeUtils.parseDateTime(datetime);
    }

    /**
     * Request codes other than 0 and 1 match no case, so nothing is written. A null datetime
     * removes the entry.
     */
    public static void setInsightsScheduledDatetime(int requestCode, String datetime) {
        switch (requestCode) {
            case 0:
                putPref(insights3daysScheduledDatetimeKey, datetime);
                break;
            case 1:
                putPref(insightsWeeklyScheduledDatetimeKey, datetime);
                break;
        }
    }

    /**
     * Count of new insights as a native int, 0 when unset.
     */
    public static int getNumNewInsights() {
        return PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).getInt(numNewInsightsKey, 0);
    }

    public static void setNumNewInsights(int num) {
        PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).edit().putInt(
            numNewInsightsKey, num).apply();
    }

    /**
     * Duration parsed as an int from its stored string, with a resource default.
     */
    public static int getDashclockReminderDuration() {
        return getIntPref(dashclockReminderDurationKey, R.string.prefsvalue_dashclock_reminder_duration);
    }

    /**
     * Dashclock IOB toggle, read as a native boolean.
     */
    public static boolean isDashclockIob() {
        return getBoolPref(dashclockIobKey, R.bool.prefsvalue_dashclock_iob);
    }

    // keeps the internal state values across the restore when it succeeds
    public static boolean restoreBackup(Checkable restorer) {
        // The snapshot must be taken before restorer.isEnabled() runs, so the values written back
        // are the ones present before that call.
        int lastVersionRun = getLastVersionRun();
        int launches = getLaunchCount();
        long firstLaunchDate = getFirstLaunchDate();
        int overviewAddFabClicks = getOverviewAddFabClicks();
        int editEntryLaunches = getEditEntryLaunches();
        boolean rateDontShow = isRateDontShow();

        // Raw strings are read instead of parsed DateTimes, so they can be written back exactly as
        // they were, null included.
        String autobackupLatestDatetime = PreferenceManager.getDefaultSharedPreferences(
            BgMonitorApp.getAppContext()).getString(autobackupLatestDatetimeKey, null);
        String autobackupScheduledDatetime = PreferenceManager.getDefaultSharedPreferences(
            BgMonitorApp.getAppContext()).getString(autobackupScheduledDatetimeKey, null);
        // Request codes 0 and 1 select the three-day and weekly schedules.
        String insights3DayScheduledDatetime = getInsightsScheduledDatetimeRaw(0);
        String insightsWeeklyScheduledDatetime = getInsightsScheduledDatetimeRaw(1);
        int numNewInsights = getNumNewInsights();

        // These typed getters fall back to resource defaults, so an unset dashclock value is
        // captured as its default.
        int dashclockReminderDuration = getDashclockReminderDuration();
        boolean dashclockIob = isDashclockIob();

        // The boolean returned by restorer.isEnabled() alone decides whether the snapshot is
        // written back. When it is false, nothing is written and false is returned.
        boolean restored = restorer.isEnabled();
        // Each value is rewritten with the same storage type its getter reads, so no
        // ClassCastException can come from a mismatched type.
        if (restored) {
            setLastVersionRun(lastVersionRun);
            setLaunchCount(launches);
            setFirstLaunchDate(firstLaunchDate);
            setOverviewAddFabClicks(overviewAddFabClicks);
            setEditEntryLaunches(editEntryLaunches);
            setRateDontShow(rateDontShow);

            // A datetime that was null before is passed as null, which removes the key instead of
            // storing an empty value.
            putPref(autobackupLatestDatetimeKey, autobackupLatestDatetime);
            putPref(autobackupScheduledDatetimeKey, autobackupScheduledDatetime);
            // The retry count is not carried over; it is set to 0.
            resetAutobackupRetryCount();

            // Writes back the raw schedule strings by request code; a null removes that key.
            setInsightsScheduledDatetime(0, insights3DayScheduledDatetime);
            setInsightsScheduledDatetime(1, insightsWeeklyScheduledDatetime);
            setNumNewInsights(numNewInsights);

            // Stored as a string so getIntPref can parse it. If the key was unset before, the
            // resource default is now stored explicitly.
            putPref(dashclockReminderDurationKey, String.valueOf(dashclockReminderDuration));
            PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext()).edit().putBoolean(
                dashclockIobKey, dashclockIob).apply();
        }
        // Mirrors restorer.isEnabled(); true means the snapshot was written back.
        return restored;
    }

    /**
     * The same default store that every accessor in this class reads and writes, for callers that
     * need the SharedPreferences object itself.
     */
    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(BgMonitorApp.getAppContext());
    }
}
