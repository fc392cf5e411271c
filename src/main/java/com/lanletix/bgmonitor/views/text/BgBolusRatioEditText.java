/*
 * A decimal-only ratio field with a hint of "0" and a length cap taken from getMaxLength().
 * Subclasses can change that cap by overriding the getter, while the keyboard and hint stay the
 * same. In the layout editor the keyboard and cap are skipped, but the hint is still set.
 */
package com.lanletix.bgmonitor.views.text;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.R;

public class BgBolusRatioEditText extends StyledEditText {
    public BgBolusRatioEditText(Context context) {
        super(context);
        applyInputType();
        applyMaxLength();
        setHint("0");
    }

    public BgBolusRatioEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyInputType();
        applyMaxLength();
        setHint("0");
    }

    public BgBolusRatioEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyInputType();
        applyMaxLength();
        setHint("0");
    }

    private void applyInputType() {
        if (!isInEditMode()) {
            // There is no signed flag, so the keyboard offers no minus key, unlike
            // BgBolusEditText.
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    private void applyMaxLength() {
        if (!isInEditMode()) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxLength())});
        }
    }

    /**
     * applyMaxLength calls this from the constructor, so an override runs before the subclass's
     * own constructor body and must not rely on that subclass's fields.
     */
    protected int getMaxLength() {
        return getResources().getInteger(R.integer.bolus_bgratio_maxlength);
    }
}
