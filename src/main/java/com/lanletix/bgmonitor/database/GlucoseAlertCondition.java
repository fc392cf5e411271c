/*
 * Alert condition for low readings: it is active only while low-BG reminders are enabled and the
 * entry's glucose counts as low, and its delay and label come from the low-BG reminder
 * preferences.
 */
package com.lanletix.bgmonitor.database;

import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.preferences.AppPreferences;

/**
 * Low blood glucose reading: check again after the low-BG reminder duration.
 */
final class GlucoseAlertCondition extends AlertCondition {

    GlucoseAlertCondition(Entry entry) {
        super(entry);
    }

    @Override
    boolean isActive() {
        return AppPreferences.isRemindersLowBg() && entry.bloodGlucose.isLow();
    }

    @Override
    double getValue() {
        // Read from the preferences on every call rather than stored, so each call reflects the
        // preference value at that moment.
        return AppPreferences.getRemindersLowBgDuration();
    }

    @Override
    String getLabel() {
        return AppPreferences.getRemindersLowBgNote();
    }
}
