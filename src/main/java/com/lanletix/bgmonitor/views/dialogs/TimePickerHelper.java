package com.lanletix.bgmonitor.views.dialogs;

import android.app.TimePickerDialog;
import android.os.Build;
import android.support.v4.app.ad;
import android.support.v4.app.p;
import android.text.format.DateFormat;

import com.lanletix.bgmonitor.BgMonitorApp;

import org.a.a.y;

/**
 * Builds time picker fragments and reattaches listeners to existing ones.
 */
public final class TimePickerHelper {
  public static p newInstance(TimePickerDialog.OnTimeSetListener listener, y time) {
    final int hour = time.c();
    final int minute = time.d();
    // The 12 or 24 hour display is read once from the system setting when the fragment is built.
    final boolean is24Hours = DateFormat.is24HourFormat(BgMonitorApp.getAppContext());
    p timePicker = TimePickerFragment.newInstance(listener, hour, minute, is24Hours);
    return timePicker;
  }

  public static void setListener(
      ad fragmentManager,
      String tag,
      TimePickerDialog.OnTimeSetListener listener) {
    // After recreation the fragment comes back without its listener, so the caller sets it again
    // by tag. If no fragment has this tag, nothing happens.
    p prevDialog = (p) fragmentManager.a(tag);
    if (prevDialog != null) {
      TimePickerFragment f = (TimePickerFragment) prevDialog;
      f.listener = listener;
    }
  }

  /**
   * Same API 21 threshold as DatePickerHelper.
   */
  static final boolean useNativeDialogs = Build.VERSION.SDK_INT >= 21;
}
