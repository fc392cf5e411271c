/*
 * Receives the start time chosen in the filters time picker. It stores the time in the owning
 * fragment's fromTime and refreshes that button's label.
 */
package com.lanletix.bgmonitor.fragments;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.lanletix.bgmonitor.util.DateTimeUtils;

final class FromTimeListener
	implements TimePickerDialog.OnTimeSetListener
{
	final FiltersFragment owner;

	FromTimeListener(FiltersFragment filtersfragment)
	{
		owner = filtersfragment;
	}

	public final void onTimeSet(TimePicker timePicker, int hour, int minute)
	{
		// Seconds are dropped: the stored value holds only the picked hour and minute.
		owner.fromTime = new org.joda.time.LocalTime(hour, minute);
		owner.fromTimeButton.setText(DateTimeUtils.formatTime(owner.fromTime));
	}
}
