/*
 * Mutable holder that ties a reminder to an entry with a repeat count; the no-argument constructor
 * leaves both references null and the count zero.
 */
package com.lanletix.bgmonitor.models;

public final class ReminderEntryPair {
    public Reminder reminder;
    public int repeatCount;
    public Entry entry;

    // Constructor
    public ReminderEntryPair() {
        this.reminder = null;
        this.repeatCount = 0;
        this.entry = null;
    }
    public ReminderEntryPair(Reminder reminder, int repeatCount, Entry entry) {
        this.reminder = reminder;
        this.repeatCount = repeatCount;
        this.entry = entry;
    }
}
