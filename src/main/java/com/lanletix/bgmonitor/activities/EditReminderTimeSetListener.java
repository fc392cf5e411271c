/*
 * Writes an hour and minute picked in the time dialog into the edited reminder's date through
 * withTimeOfDay, then redraws the date button, the time button and the time spinner from the
 * result.
 */
package com.lanletix.bgmonitor.activities;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;

final class EditReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final EditReminderActivity activity;

    EditReminderTimeSetListener(EditReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker tView, int hourOfDay, int minute) {
        // hourOfDay runs from 0 to 23, so 6 pm arrives as 18; minute runs from 0 to 59.
        org.joda.time.DateTime currentDate = activity.reminder.date;
        activity.reminder.date =
                DateTimeUtils.withTimeOfDay(currentDate, hourOfDay, minute);
        activity.pickDateButton.setText
                (DateFormatUtils.formatShortDate(activity.reminder.date));
        activity.pickTimeButton.setText
                (DateTimeUtils.formatTime(activity.reminder.date));
        activity.updateTimeSpinner();
    }
}
