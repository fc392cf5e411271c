/*
 * Snapshot of an entry's time and glucose value, converted at construction to the units set in
 * AppPreferences.
 */
package com.lanletix.bgmonitor.models;

import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.TimeUtils;

public final class GlucoseReading {
	public org.joda.time.DateTime date;
	public double glucoseValue;

	// Constructor
	private GlucoseReading(org.joda.time.DateTime date, double glucoseValue) {
		this.date = date;
		this.glucoseValue = glucoseValue;
	}

	// Constructor with Entry
	public GlucoseReading(Entry entry) {
		// The unit is read once here, so a later change to the units preference doesn't change
		// this reading.
		this(entry.dateTime, entry.bloodGlucose.valueForUnit(AppPreferences.getBgUnits()));
	}

	@Override
	public final String toString() {
		return TimeUtils.formatMinute(date) + ", " + glucoseValue;
	}
}
