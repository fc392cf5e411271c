/*
 * Date picker callback that forwards the chosen date to the static StatsFragment.onDateSet, tagged
 * with the from-date button id; ToDateListener does the same with the to-date id.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lanletix.bgmonitor.R;

final class FromDateListener
        implements DatePickerDialog.OnDateSetListener {
    private final StatsFragment fragment;
    
    FromDateListener(final StatsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onDateSet(
            final DatePicker view, final int year,
            final int monthOfYear, final int dayOfMonth) {
        // The platform picker's monthOfYear is zero-based and is passed on unchanged.
        StatsFragment.onDateSet(fragment, R.id.stats_button_fromdate,
                year, monthOfYear, dayOfMonth);
    }
}
