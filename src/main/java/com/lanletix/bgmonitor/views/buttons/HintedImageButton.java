/*
 * An AppCompat image button that attaches a long-press tooltip in each of its three constructors,
 * once the superclass is built, so the hint works the same whether the button is created in code
 * or inflated from a layout.
 */
package com.lanletix.bgmonitor.views.buttons;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.views.TooltipUtils;

public class HintedImageButton extends AppCompatImageButton{

    public HintedImageButton(Context context) {
        super(context);
        TooltipUtils.setLongPressTooltip(this);
    }

    public HintedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TooltipUtils.setLongPressTooltip(this);
    }

    public HintedImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TooltipUtils.setLongPressTooltip(this);
    }

}
