/*
 * Spinner controller preset with the action bar item layout and the date range string array. The
 * listener receives selections, and SpinnerController applies startingIndex.
 */
package com.lanletix.bgmonitor.views;

import android.content.Context;
import android.widget.Spinner;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.listeners.ValuePairListener;

/**
 * Spinner controller for date ranges.
 */
public final class DateSpinner extends SpinnerController {
    public DateSpinner(Context context, ValuePairListener itemSelectListener, Spinner spinner, int startingIndex) {
        super(context, itemSelectListener, spinner, R.layout.spinner_ab_item, R.array.view_dates, startingIndex);
    }
}
