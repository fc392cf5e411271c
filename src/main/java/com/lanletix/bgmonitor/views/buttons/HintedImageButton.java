package com.lanletix.bgmonitor.views.buttons;

import android.content.Context;
import android.support.v7.widget.au;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.views.TooltipUtils;

/**
 * Each constructor attaches the tooltip once the superclass is built; a constructor without that
 * call gives a button with no hint.
 */
public class HintedImageButton extends au{

    public HintedImageButton(Context context) {
        super(context);
        TooltipUtils.setupTooltip(this);
    }

    public HintedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TooltipUtils.setupTooltip(this);
    }

    public HintedImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TooltipUtils.setupTooltip(this);
    }

}
