/*
 * Click handler that raises the number in a text field by one and writes the formatted result
 * back.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;
import android.widget.EditText;

import com.lanletix.bgmonitor.util.NumberUtils;

final class IncrementClickListener implements View.OnClickListener {
    final CarbsCalculatorActivity activity;
    final EditText input;

    IncrementClickListener(CarbsCalculatorActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(View view) {
        double currentValue = NumberUtils.parseDoubleOrZero(
            input.getText().toString());
        // There is no upper bound, and unparseable text counts as zero, so "abc" becomes 1 before
        // formatting.
        double newValue = currentValue + 1;
        String outputStr = NumberUtils.formatDecimal(newValue);
        input.setText(outputStr);
    }
}
