/*
 * Forwards the end date picked in the dialog to ToolsActivity, tagged with the to-date button id;
 * FromDatePickedListener does the same for the start date.
 */
package com.lanletix.bgmonitor.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lanletix.bgmonitor.R;

final class ToDatePickedListener implements DatePickerDialog.OnDateSetListener {
	final ToolsActivity activity;
	ToDatePickedListener(ToolsActivity activity2) { activity = activity2; }
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.onDatePicked(R.id.tools_button_todate, year, monthOfYear, dayOfMonth);
	}
}
