/*
 * A clearable carbohydrate field whose keyboard and length cap depend on a boolean allowNegative
 * XML attribute. The constructors that receive attributes read the flag once and pass the same
 * value to setInputType(boolean) and setMaxLength(boolean), so a signed keyboard always comes with
 * the carbs_with_negative cap. Each constructor then falls back to a default label as hint when
 * XML gave none. All of this is skipped in the layout editor.
 */
package com.lanletix.bgmonitor.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.R;

public class CarbsEditText extends ClearableEditText {
    public CarbsEditText(Context context) {
        super(context);
        if (!isInEditMode()) {
            // Without an AttributeSet there is no allowNegative flag to read, so this constructor
            // always builds the unsigned variant.
            setInputType(false);
            setMaxLength(false);
            // A hint set in XML is kept, and the label is used only when the hint is null or
            // empty.
            if (TextUtils.isEmpty(getHint())) {
                setHint(getResources().getString(R.string.edit_carbs_label));
            }
        }
    }

    public CarbsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            boolean allowNegative = isNegativeAllowed(attrs);
            setInputType(allowNegative);
            setMaxLength(allowNegative);
            if (TextUtils.isEmpty(getHint())) {
                setHint(getResources().getString(R.string.edit_carbs_label));
            }
        }
    }

    public CarbsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            boolean allowNegative = isNegativeAllowed(attrs);
            setInputType(allowNegative);
            setMaxLength(allowNegative);
            if (TextUtils.isEmpty(getHint())) {
                setHint(getResources().getString(R.string.edit_carbs_label));
            }
        }
    }

    /**
     * This overloads View.setInputType(int) with a boolean parameter. The calls inside pass ints,
     * so they reach the framework method and do not recurse.
     */
    protected void setInputType(boolean allowNegative) {
        if (allowNegative) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    protected void setMaxLength(boolean allowNegative) {
        // The resource is chosen by the flag: true uses carbs_with_negative_maxlength, false uses
        // carbs_maxlength.
        int maxLengthRes = allowNegative ? R.integer.carbs_with_negative_maxlength : R.integer.carbs_maxlength;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(maxLengthRes))});
    }

    /**
     * The attribute defaults to false, so a missing attribute or a null AttributeSet gives the
     * unsigned field. The TypedArray is recycled before returning because it is a pooled framework
     * object.
     */
    private boolean isNegativeAllowed(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CarbsEditText);
        boolean allowNegative = array.getBoolean(R.styleable.CarbsEditText_allowNegative, false);
        array.recycle();
        return allowNegative;
    }
}
