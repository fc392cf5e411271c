/*
 * A clearable blood-glucose field whose keyboard and length cap follow the user's BG unit
 * preference. Each constructor reads that preference once through AppPreferences.getBgUnits().
 * Unit 0 offers whole numbers only and unit 1 allows decimals, and the matching cap comes from
 * getMgdlMaxLength() or getMmollMaxLength(), which subclasses override. Changing the preference
 * later does not update a view that already exists.
 */
package com.lanletix.bgmonitor.views.text;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.preferences.AppPreferences;

public class BgEditText extends ClearableEditText {
    public BgEditText(Context context) {
        super(context);
        applyInputType();
        applyMaxLength();
    }

    public BgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyInputType();
        applyMaxLength();
    }

    public BgEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyInputType();
        applyMaxLength();
    }

    private void applyInputType() {
        if (!isInEditMode()) {
            setInputTypeUsingBgUnits(AppPreferences.getBgUnits());
        }
    }

    private void applyMaxLength() {
        if (!isInEditMode()) {
            setMaxLength(AppPreferences.getBgUnits());
        }
    }

    // BG units: 0 is mg/dL, 1 is mmol/L.
    private void setInputTypeUsingBgUnits(int bgUnits) {
        if (!isInEditMode()) {
            // A unit value other than 0 or 1 matches neither branch, so the input type set by XML
            // or the superclass stays as it was.
            if (bgUnits == 0) {
                setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            else if (bgUnits == 1) {
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }

    private void setMaxLength(int bgUnits) {
        if (!isInEditMode()) {
            // This uses the same unit split as the input type. An unknown unit leaves the existing
            // filters in place, so there is no length cap from here.
            if (bgUnits == 0) {
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMgdlMaxLength())});
            }
            else if (bgUnits == 1) {
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMmollMaxLength())});
            }
        }
    }

    /**
     * Both getters are called during construction, so overrides must not depend on a subclass's
     * fields.
     */
    protected int getMgdlMaxLength() {
        return getResources().getInteger(R.integer.bg_mgdl_maxlength);
    }

    protected int getMmollMaxLength() {
        return getResources().getInteger(R.integer.bg_mmoll_maxlength);
    }
}
