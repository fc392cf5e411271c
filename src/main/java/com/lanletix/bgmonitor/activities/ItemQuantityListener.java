/*
 * Text listener that stores the typed number as one calculation item's serving count and asks the
 * activity to recompute its totals.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;

import com.lanletix.bgmonitor.listeners.SearchTextListener;
import com.lanletix.bgmonitor.models.CarbsCalculationItem;
import com.lanletix.bgmonitor.util.NumberUtils;

final class ItemQuantityListener implements SearchTextListener {
    final CarbsCalculatorActivity activity;
    final CarbsCalculationItem item;

    ItemQuantityListener(CarbsCalculatorActivity activity, CarbsCalculationItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onSearchTextChanged(CharSequence text, View field) {
        // Negative input is clamped to zero, so "-2" stores 0 and "1.5" stores 1.5; unparseable
        // text also stores 0.
        item.numServings = Math.max(
            0,
            NumberUtils.parseDoubleOrZero(text.toString()));
        activity.updateTotals();
    }
}
