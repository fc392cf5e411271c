/*
 * Click handler that lowers the number in a text field by one, reading unparseable text as zero,
 * and writes the formatted result back.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;
import android.widget.EditText;

import com.lanletix.bgmonitor.util.NumberUtils;

final class DecrementClickListener implements View.OnClickListener {
    final CarbsCalculatorActivity activity;
    final EditText input;

    DecrementClickListener(CarbsCalculatorActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(View view) {
        double currentValue = NumberUtils.parseDoubleOrZero(
            input.getText().toString());
        // Only values above 1 are lowered: 3 becomes 2, while 1 and 0.4 stay as they are.
        double newValue = currentValue > 1 ? currentValue - 1 : currentValue;
        String outputStr = NumberUtils.formatDecimal(newValue);
        input.setText(outputStr);
    }
}
