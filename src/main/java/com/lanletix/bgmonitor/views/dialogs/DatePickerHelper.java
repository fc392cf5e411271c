/*
 * Creates date picker fragments from a LocalDate and reattaches a listener to one found by tag. It
 * also decides, by API level, whether the fragments use the platform dialog's own reporting.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import org.joda.time.LocalDate;

public final class DatePickerHelper {
  /**
   * Gives a picker with no neutral button.
   */
  public static DialogFragment newInstance(DatePickerDialog.OnDateSetListener listener, LocalDate date) {
    return newInstance(listener, date, null, null);
  }

  public static DialogFragment newInstance(
      DatePickerDialog.OnDateSetListener listener, LocalDate date, String neutralButtonText,
      DialogInterface.OnClickListener neutralListener) {
    int year = date.getYear();
    // For example, March (3) becomes 2.
    int month = date.getMonthOfYear() - 1;  // The picker uses 0-based months
    int day = date.getDayOfMonth();
    return DatePickerFragment.newInstance(
        listener, year, month, day, neutralButtonText, neutralListener);
  }

  public static void setListener(
      FragmentManager fragmentManager, String tag, DatePickerDialog.OnDateSetListener listener) {
    // Nothing happens when no fragment has the tag. The cast fails if the tag belongs to another
    // fragment type.
    DatePickerFragment prevDialog = (DatePickerFragment) fragmentManager.findFragmentByTag(tag);
    if (prevDialog != null) {
      prevDialog.listener = listener;
    }
  }

  /**
   * LOLLIPOP is API 21.
   */
  static final boolean useNativeDialogs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
}
