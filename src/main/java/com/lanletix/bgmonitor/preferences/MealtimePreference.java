/*
 * A time preference for the start and end of breakfast, lunch and dinner that refuses a time
 * falling outside the window left by its neighbouring meal times. It reuses the picker dialog from
 * TimePreference and overrides only the close handler. The bounds come from the values already
 * saved through AppPreferences, not from other open dialogs.
 */
package com.lanletix.bgmonitor.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.DateTimeUtils;

import org.joda.time.LocalTime;

public class MealtimePreference extends TimePreference {
    public MealtimePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MealtimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MealtimePreference(Context context) {
        super(context);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        timePicker.clearFocus();

        if (positiveResult) {
            int hour = timePicker.getCurrentHour();
            int minute = timePicker.getCurrentMinute();

            LocalTime time = new LocalTime(hour, minute);
            String newTime = DateTimeUtils.formatHourMinute(time);

            // Both bounds stay null when the key matches none of the six meal keys, which makes
            // the time valid with no range check.
            LocalTime startTime = null, endTime = null;
            String key = getKey();

            // Each key is bounded by the previous and next saved meal time. For example, with
            // breakfast start 07:00 and lunch start 12:00, a breakfast end of 13:00 is passed to
            // isTimeInRange against 07:00 and 12:00.
            if (key.equals(AppPreferences.breakfastStartKey)) {
                startTime = DateTimeUtils.parseTime(AppPreferences.getDinnerEnd());
                endTime = DateTimeUtils.parseTime(AppPreferences.getBreakfastEnd());
            } else if (key.equals(AppPreferences.breakfastEndKey)) {
                startTime = DateTimeUtils.parseTime(AppPreferences.getBreakfastStart());
                endTime = DateTimeUtils.parseTime(AppPreferences.getLunchStart());
            } else if (key.equals(AppPreferences.lunchStartKey)) {
                startTime = DateTimeUtils.parseTime(AppPreferences.getBreakfastEnd());
                endTime = DateTimeUtils.parseTime(AppPreferences.getLunchEnd());
            } else if (key.equals(AppPreferences.lunchEndKey)) {
                startTime = DateTimeUtils.parseTime(AppPreferences.getLunchStart());
                endTime = DateTimeUtils.parseTime(AppPreferences.getDinnerStart());
            } else if (key.equals(AppPreferences.dinnerStartKey)) {
                startTime = DateTimeUtils.parseTime(AppPreferences.getLunchEnd());
                endTime = DateTimeUtils.parseTime(AppPreferences.getDinnerEnd());
            } else if (key.equals(AppPreferences.dinnerEndKey)) {
                // Dinner end is bounded by dinner start and then breakfast start, so this range
                // runs across the end of the day.
                startTime = DateTimeUtils.parseTime(AppPreferences.getDinnerStart());
                endTime = DateTimeUtils.parseTime(AppPreferences.getBreakfastStart());
            }

            boolean isValid = (startTime != null && endTime != null) ? DateTimeUtils.isTimeInRange(time, startTime, endTime) : true;

            // The change listener is only asked once the range check passes. Either an invalid
            // time or a listener veto shows the same toast, and nothing is saved.
            if (isValid && callChangeListener(newTime)) {
                persistString(newTime);
            } else {
                Toast.makeText(context, R.string.toast_prefs_meals_invalidtime, Toast.LENGTH_LONG).show();
            }
        }

    }
}
