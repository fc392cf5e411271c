/*
 * Wraps the color swatch view so that each of its three constructors attaches a long-press tooltip
 * after the superclass has been set up, giving it the same tooltip behaviour whether it is built
 * in code or inflated from a layout.
 */
package com.lanletix.bgmonitor.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.views.ColorSwatchView;
import com.lanletix.bgmonitor.views.TooltipUtils;

public class ColorSwatchButton extends ColorSwatchView {

    public ColorSwatchButton(Context context) {
        super(context);
        TooltipUtils.setLongPressTooltip(this);
    }

    public ColorSwatchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TooltipUtils.setLongPressTooltip(this);
    }

    public ColorSwatchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TooltipUtils.setLongPressTooltip(this);
    }

}
