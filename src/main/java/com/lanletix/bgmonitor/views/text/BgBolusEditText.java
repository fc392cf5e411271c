/*
 * A clearable number field for blood-glucose bolus input. Each constructor first chains to
 * ClearableEditText, then sets a signed decimal keyboard and caps the text length from an integer
 * resource. Both steps are skipped in the layout editor, where isInEditMode() is true.
 */
package com.lanletix.bgmonitor.views.text;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.R;

public class BgBolusEditText extends ClearableEditText {
    public BgBolusEditText(Context context) {
        super(context);
        applyInputType();
        applyMaxLength();
    }

    public BgBolusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyInputType();
        applyMaxLength();
    }

    public BgBolusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyInputType();
        applyMaxLength();
    }

    private void applyInputType() {
        if (!isInEditMode()) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    private void applyMaxLength() {
        if (!isInEditMode()) {
            // setFilters replaces the whole filter array, so any filters set earlier, such as an
            // XML maxLength, give way to this single cap.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.bolus_bg_maxlength))});
        }
    }
}
