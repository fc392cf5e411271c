/*
 * A BG target field that keeps BgEditText's unit-based keyboard but supplies its own length caps
 * through the two getter overrides. It also shows "0" as its hint and turns off the clear icon.
 */
package com.lanletix.bgmonitor.views.text;

import android.content.Context;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.R;

public class BgTargetEditText extends BgEditText {
    public BgTargetEditText(Context context) {
        super(context);
        setHint("0");
    }

    public BgTargetEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHint("0");
    }

    public BgTargetEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHint("0");
    }

    @Override
    protected int getMgdlMaxLength() {
        return getResources().getInteger(R.integer.bgtarget_mgdl_maxlength);
    }

    @Override
    protected int getMmollMaxLength() {
        return getResources().getInteger(R.integer.bgtarget_mmoll_maxlength);
    }

    /**
     * ClearableEditText.loadClearIcon reads this during super construction. Returning false makes
     * it exit early, so this view gets no clear icon and no touch, focus or text listeners, even
     * if XML sets showClearIcon.
     */
    @Override
    protected final boolean isClearIconEnabled() {
        return false;
    }
}
