/*
 * A dialog preference that edits a time of day with a TimePicker and stores it as the string from
 * DateTimeUtils.formatHourMinute. DialogPreference calls onCreateDialogView to build the picker
 * and then onPrepareDialogBuilder, which loads the saved value into it. onDialogClosed writes the
 * picked time back. The default value from XML is read as a string and persisted only when there
 * is no stored value to restore.
 */
package com.lanletix.bgmonitor.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.DateTimeUtils;

import org.joda.time.LocalTime;

public class TimePreference extends DialogPreference {

    protected TimePicker timePicker;
    /**
     * Kept so subclasses can use it outside the dialog, for example to show a toast.
     */
    protected Context context;

    public TimePreference(Context context) {
        this(context, null);
    }

    public TimePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TimePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        setPositiveButtonText(context.getString(R.string.menu_ok));
        setNegativeButtonText(context.getString(R.string.menu_cancel));
    }

    @Override
    protected View onCreateDialogView() {
        timePicker = new TimePicker(getContext());
        // The 12- or 24-hour layout follows the device's time format setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(BgMonitorApp.getAppContext()));
        return (timePicker);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // This relies on onCreateDialogView having already set timePicker. The stored string must
        // be one that parseTime can read, since its result is used without a null check.
        LocalTime time = DateTimeUtils.parseTime(AppPreferences.getPref(getKey(), null));
        timePicker.setCurrentHour(time.getHourOfDay());
        timePicker.setCurrentMinute(time.getMinuteOfHour());
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When a value is restored it is left in preferences untouched, because the dialog reads
        // it straight from AppPreferences when it opens.
        if (!restoreValue) {
            persistString((String)defaultValue);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        // Clearing focus commits any value still being typed into the picker's fields before the
        // hour and minute are read.
        timePicker.clearFocus();

        if (positiveResult) {
            int hour = timePicker.getCurrentHour();
            int minute = timePicker.getCurrentMinute();

            LocalTime time = new LocalTime(hour, minute);
            String newTime = DateTimeUtils.formatHourMinute(time);

            if (callChangeListener(newTime)) {
                persistString(newTime);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default is returned as a string to match the cast in onSetInitialValue.
        return a.getString(index);
    }
}
