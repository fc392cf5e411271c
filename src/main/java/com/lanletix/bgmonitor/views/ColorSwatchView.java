/*
 * Image view whose content is a colour swatch drawable built by the colour picker library.
 */
package com.lanletix.bgmonitor.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Custom image view that shows a color swatch drawable for a given color.
 */
public class ColorSwatchView extends AppCompatImageView {

    public ColorSwatchView(Context context) {
        super(context);
    }

    public ColorSwatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSwatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {
        // Each call builds a new swatch drawable for the given colour and replaces the current
        // image drawable.
        setImageDrawable(com.android.colorpicker.ColorPickerSwatch.createSwatchDrawable(getContext(), color));
    }
}
