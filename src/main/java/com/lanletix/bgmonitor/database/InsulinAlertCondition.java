package com.lanletix.bgmonitor.database;

import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.preferences.AppPreferences;

/**
 * High blood glucose reading, which the correction insulin should bring down: check again after
 * the high-BG reminder duration.
 */
final class InsulinAlertCondition extends AlertCondition {

    InsulinAlertCondition(Entry entry) {
        super(entry);
    }

    @Override
    boolean isActive() {
        return AppPreferences.isRemindersHighBg() && entry.bloodGlucose.isHigh();
    }

    @Override
    double getValue() {
        return AppPreferences.getRemindersHighBgDuration();
    }

    @Override
    String getLabel() {
        return AppPreferences.getRemindersHighBgNote();
    }
}
