/*
 * Forwards the date chosen in the start-date picker to ToolsActivity, tagged with the from-date
 * button id, so one handler serves both date buttons.
 */
package com.lanletix.bgmonitor.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lanletix.bgmonitor.R;

final class FromDatePickedListener implements DatePickerDialog.OnDateSetListener {
    final ToolsActivity activity;

    FromDatePickedListener(ToolsActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is passed on as DatePicker gives it, counting from 0 for January.
        activity.onDatePicked(R.id.tools_button_fromdate, year, monthOfYear, dayOfMonth);
    }
}
