package com.lanletix.bgmonitor.database;

import com.lanletix.bgmonitor.models.Entry;

/**
 * One trigger of the automatic reminders that ReminderManager.createReminderForEntry builds after
 * an entry: whether it applies to the entry, how many hours later the reminder is due, and the
 * reminder note.
 */
abstract class AlertCondition {
    final Entry entry;

    AlertCondition(Entry entry) {
        this.entry = entry;
    }

    abstract boolean isActive();

    /** Hours from the entry time to the reminder. */
    abstract double getValue();

    abstract String getLabel();
}
