/*
 * Alert condition for entries with carbs: it is active only while carb reminders are enabled and
 * the entry has more than zero carbs, and its delay and label come from the carb reminder
 * preferences.
 */
package com.lanletix.bgmonitor.database;

import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.preferences.AppPreferences;

/**
 * Entry with carbs: check the glucose after the carbs reminder duration.
 */
final class CarbAlertCondition extends AlertCondition {

    CarbAlertCondition(Entry entry) {
        super(entry);
    }

    @Override
    boolean isActive() {
        // Zero or negative carbs never trigger it, whatever the preference says.
        return AppPreferences.isRemindersCarbs() && entry.carbs > 0;
    }

    @Override
    double getValue() {
        return AppPreferences.getRemindersCarbsDuration();
    }

    @Override
    String getLabel() {
        return AppPreferences.getRemindersCarbsNote();
    }
}
