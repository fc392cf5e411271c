/*
 * Writes a date chosen in the picker dialog into the edited reminder's date, then redraws the date
 * and time buttons and the time spinner from that one value so they stay in step.
 */
package com.lanletix.bgmonitor.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;

final class EditReminderDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EditReminderActivity activity;

    EditReminderDateSetListener(EditReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker dView, int year, int month, int day) {
        // Months go from 0-11
        month++;
        org.joda.time.DateTime currentDate = activity.reminder.date;
        this.activity.reminder.date =
                DateFormatUtils.setDateFields(currentDate, year, month, day);
        this.activity.pickDateButton.setText
                (DateFormatUtils.formatShortDate(this.activity.reminder.date));
        this.activity.pickTimeButton.setText
                (DateTimeUtils.formatTime(this.activity.reminder.date));
        this.activity.updateTimeSpinner();
    }
}
