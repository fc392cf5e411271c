/*
 * Creates time picker fragments from a LocalTime and reattaches a listener to one found by tag. It
 * also decides, by API level, whether the fragments use the platform dialog's own reporting.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.app.TimePickerDialog;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;

import com.lanletix.bgmonitor.BgMonitorApp;

import org.joda.time.LocalTime;

public final class TimePickerHelper {
  public static DialogFragment newInstance(TimePickerDialog.OnTimeSetListener listener, LocalTime time) {
    final int hour = time.getHourOfDay();
    final int minute = time.getMinuteOfHour();
    // The 24-hour mode follows the system setting at creation time and is then fixed in the
    // arguments.
    final boolean is24Hours = DateFormat.is24HourFormat(BgMonitorApp.getAppContext());
    return TimePickerFragment.newInstance(listener, hour, minute, is24Hours);
  }

  public static void setListener(
      FragmentManager fragmentManager,
      String tag,
      TimePickerDialog.OnTimeSetListener listener) {
    // Nothing happens when no fragment has the tag. The cast fails if the tag belongs to another
    // fragment type.
    TimePickerFragment prevDialog = (TimePickerFragment) fragmentManager.findFragmentByTag(tag);
    if (prevDialog != null) {
      prevDialog.listener = listener;
    }
  }

  /**
   * LOLLIPOP is API 21.
   */
  static final boolean useNativeDialogs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
}
