/*
 * Date picker callback that forwards the chosen date to the static StatsFragment.onDateSet, tagged
 * with the to-date button id; FromDateListener does the same with the from-date id.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lanletix.bgmonitor.R;

final class ToDateListener implements DatePickerDialog.OnDateSetListener {
    private final StatsFragment fragment;
    
    ToDateListener(final StatsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onDateSet(
            final DatePicker view, final int year,
            final int monthOfYear, final int dayOfMonth) {
        // The platform picker's monthOfYear is zero-based and is passed on unchanged.
        StatsFragment.onDateSet(fragment, R.id.stats_button_todate,
                year, monthOfYear, dayOfMonth);
    }
}
