/*
 * Creates a time picker dialog for a time held in the fragment arguments, reporting the chosen
 * time to an OnTimeSetListener. From API 21 the platform dialog calls the listener itself. On
 * older versions a TrackingTimePickerDialog with no listener is used, and its own OK and cancel
 * buttons report the time or cancel instead.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.util.DateTimeUtils;

import org.joda.time.LocalTime;

public final class TimePickerFragment extends DialogFragment {
  @Override
  public final Dialog onCreateDialog(Bundle instanceState) {
    int hour;
    int minute;
    boolean is24Hours;

    Bundle args = getArguments();
    // Arguments take precedence, and newInstance always sets them, so the other branches are
    // fallbacks.
    if (args != null) {
      hour = args.getInt("hour");
      minute = args.getInt("minute");
      is24Hours = args.getBoolean("24_hour");
    } else if (instanceState != null) {
      hour = instanceState.getInt("hour");
      minute = instanceState.getInt("minute");
      is24Hours = instanceState.getBoolean("24_hour");
    } else {
      // Without stored values, the dialog opens on the current time and follows the system 24-hour
      // setting.
      LocalTime now = DateTimeUtils.currentTime();
      hour = now.getHourOfDay();
      minute = now.getMinuteOfHour();
      is24Hours = DateFormat.is24HourFormat(BgMonitorApp.getAppContext());
    }

    TimePickerDialog timePicker;
    if (TimePickerHelper.useNativeDialogs) {
      timePicker = new TimePickerDialog(
          getActivity(), listener, hour, minute, is24Hours);
    } else {
      // Own OK and cancel buttons forward the picked time to the listener
      Context context = getContext();
      // The dialog remembers the picker whose time changed, so the OK listener can read the time
      // or fall back to the hour and minute in the arguments.
      timePicker = new TrackingTimePickerDialog(
          getActivity(), hour, minute, is24Hours);
      timePicker.setCanceledOnTouchOutside(true);
      String okText = context.getString(android.R.string.ok);
      timePicker.setButton(
          TimePickerDialog.BUTTON_POSITIVE, okText, new TimePickerOkListener(this));
      String cancelText = context.getString(android.R.string.cancel);
      timePicker.setButton(
          TimePickerDialog.BUTTON_NEGATIVE, cancelText, new TimePickerCancelListener(this));
    }
    return timePicker;
  }

  /**
   * The listener is a plain field, not part of the arguments; TimePickerHelper.setListener sets it
   * again on a fragment found by tag.
   */
  public static TimePickerFragment newInstance(
      TimePickerDialog.OnTimeSetListener listener, int hour, int minute, boolean is24Hours) {
    TimePickerFragment f = new TimePickerFragment();
    f.listener = listener;

    Bundle args = new Bundle();
    args.putInt("hour", hour);
    args.putInt("minute", minute);
    args.putBoolean("24_hour", is24Hours);
    f.setArguments(args);
    return f;
  }

  // Instance fields

  TimePickerDialog.OnTimeSetListener listener;
}
