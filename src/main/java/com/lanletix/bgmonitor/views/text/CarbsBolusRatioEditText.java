/*
 * A carbohydrate-ratio field that reuses BgBolusRatioEditText's decimal keyboard and "0" hint and
 * changes only the length cap.
 */
package com.lanletix.bgmonitor.views.text;

import android.content.Context;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.R;

public class CarbsBolusRatioEditText extends BgBolusRatioEditText {
    public CarbsBolusRatioEditText(Context context) {
        super(context);
    }

    public CarbsBolusRatioEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarbsBolusRatioEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The superclass constructor calls this, so the carbs cap is in force from the start and the
     * BG ratio cap is never applied.
     */
    @Override
    protected int getMaxLength() {
        return getResources().getInteger(R.integer.bolus_carbsratio_maxlength);
    }
}
