/*
 * Creates a date picker dialog for a date held in the fragment arguments, reporting the chosen
 * date to an OnDateSetListener. From API 21 the platform dialog calls the listener itself. On
 * older versions the dialog gets no listener, and its own OK and cancel buttons
 * (DatePickerOkListener, DatePickerCancelListener) report the date or cancel instead. An optional
 * neutral button is added when both a label and a listener are present.
 */
package com.lanletix.bgmonitor.views.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanletix.bgmonitor.util.DateFormatUtils;

import org.joda.time.LocalDate;

public final class DatePickerFragment extends DialogFragment {
  @Override
  public final Dialog onCreateDialog(Bundle instanceState) {
    int year;
    int month;
    int day;
    String neutralButtonLabel;
    Bundle args = getArguments();
    // Arguments take precedence, and newInstance always sets them, so saved state and today's date
    // are only fallbacks.
    if (args != null) {
      year = args.getInt("year");
      month = args.getInt("month");
      day = args.getInt("day");
      neutralButtonLabel = args.getString("neutral_button_label");
    } else if (instanceState != null) {
      year = instanceState.getInt("year");
      month = instanceState.getInt("month");
      day = instanceState.getInt("day");
      neutralButtonLabel = instanceState.getString("neutral_button_label");
    } else {
      // Without stored values, the dialog opens on today's date with no neutral button.
      LocalDate today = DateFormatUtils.today();
      year = today.getYear();
      month = today.getMonthOfYear() - 1;  // The picker uses 0-based months
      day = today.getDayOfMonth();
      neutralButtonLabel = null;
    }

    DatePickerDialog datePicker;
    if (DatePickerHelper.useNativeDialogs) {
      datePicker = new DatePickerDialog(
          getActivity(), listener, year, month, day);
    } else {
      // Own OK and cancel buttons forward the picked date to the listener
      Context context = getContext();
      // A null listener keeps the dialog from reporting on its own; the OK button set below does
      // it instead.
      datePicker = new DatePickerDialog(
          getActivity(), null, year, month, day);
      datePicker.setCanceledOnTouchOutside(true);
      String okText = context.getString(android.R.string.ok);
      datePicker.setButton(
          DatePickerDialog.BUTTON_POSITIVE, okText, new DatePickerOkListener(this));
      String cancelText = context.getString(android.R.string.cancel);
      datePicker.setButton(
          DatePickerDialog.BUTTON_NEGATIVE, cancelText, new DatePickerCancelListener(this));
    }

    // neutralListener is a plain field, not part of the arguments, so a fragment built without
    // newInstance gets no neutral button even when a label is stored.
    if (neutralButtonLabel != null && neutralListener != null) {
      datePicker.setButton(DatePickerDialog.BUTTON_NEUTRAL, neutralButtonLabel, neutralListener);
    }

    return datePicker;
  }

  /**
   * Expects month to be 0-based, as DatePickerHelper passes it.
   */
  public static DatePickerFragment newInstance(
      DatePickerDialog.OnDateSetListener listener, int year, int month, int day,
      String neutralButtonLabel, DialogInterface.OnClickListener neutralListener) {
    DatePickerFragment f = new DatePickerFragment();
    f.listener = listener;
    f.neutralListener = neutralListener;

    Bundle args = new Bundle();
    args.putInt("year", year);
    args.putInt("month", month);
    args.putInt("day", day);
    args.putString("neutral_button_label", neutralButtonLabel);
    f.setArguments(args);
    return f;
  }

  // Instance fields

  private DialogInterface.OnClickListener neutralListener;
  /**
   * Package-private so DatePickerOkListener can call it and DatePickerHelper.setListener can
   * replace it.
   */
  DatePickerDialog.OnDateSetListener listener;
}
