/*
 * Click handler that removes one item from the carbs calculation. It removes the item from the
 * model and its row from the container, then recomputes totals and notifies the activity.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;

import com.lanletix.bgmonitor.models.CarbsCalculation;
import com.lanletix.bgmonitor.models.CarbsCalculationItem;

final class RemoveItemClickListener implements View.OnClickListener {
    final CarbsCalculatorActivity activity;
    final CarbsCalculationItem item;
    final View view;

    RemoveItemClickListener(
        CarbsCalculatorActivity activity,
        CarbsCalculationItem item,
        View view) {
        this.activity = activity;
        this.item = item;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        CarbsCalculation calc = activity.calculation;
        // The item is removed from the model before totals are recomputed, so updateTotals no
        // longer counts it.
        calc.items.remove(item);
        activity.itemsContainer.removeView(view);
        activity.updateTotals();
        activity.onItemsChanged();
    }
}
