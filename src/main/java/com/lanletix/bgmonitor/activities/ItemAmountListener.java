/*
 * Text listener that stores the typed number as one calculation item's carbs per serving and asks
 * the activity to recompute its totals.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;

import com.lanletix.bgmonitor.listeners.SearchTextListener;
import com.lanletix.bgmonitor.models.CarbsCalculationItem;
import com.lanletix.bgmonitor.util.NumberUtils;

final class ItemAmountListener implements SearchTextListener {
    final CarbsCalculatorActivity activity;
    final CarbsCalculationItem item;

    ItemAmountListener(CarbsCalculatorActivity activity, CarbsCalculationItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onSearchTextChanged(CharSequence text, View field) {
        // Unparseable or empty text stores 0 rather than keeping the previous amount.
        item.carbsPerServing = NumberUtils.parseDoubleOrZero(text.toString());
        activity.updateTotals();
    }
}
