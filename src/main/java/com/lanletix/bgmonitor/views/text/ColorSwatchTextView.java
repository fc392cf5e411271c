/*
 * A styled text view that can paint a color-picker swatch as its background. Apart from setColor
 * it behaves like StyledTextView, including the assetFont typeface.
 */
package com.lanletix.bgmonitor.views.text;

import android.content.Context;
import android.util.AttributeSet;

import com.android.colorpicker.ColorPickerSwatch;

public class ColorSwatchTextView extends StyledTextView {
    public ColorSwatchTextView(Context context) {
        super(context);
    }

    public ColorSwatchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSwatchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call builds a new swatch drawable and replaces the whole background, so a background
     * set in XML is lost.
     */
    public void setColor(int color) {
        setBackground(ColorPickerSwatch.createSwatchDrawable(getContext(), color));
    }
}
