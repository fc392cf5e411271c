// Stand-in for ColorPickerSwatch of the AOSP colour picker (com.android.colorpicker), which the
// registry does not serve: one round colour swatch (marked when checked) that reports its colour
// when tapped, and the round swatch drawable the app's swatch views show.
package com.android.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

public class ColorPickerSwatch extends ImageView implements View.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int color;
    private final OnColorSelectedListener listener;

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;
        GradientDrawable drawable = (GradientDrawable) createSwatchDrawable(context, color);
        if (checked) {
            drawable.setStroke((int) (4 * context.getResources().getDisplayMetrics().density), Color.WHITE);
        }
        setImageDrawable(drawable);
        setOnClickListener(this);
    }

    /** A filled circle in the given colour. */
    public static Drawable createSwatchDrawable(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        drawable.setSize(size, size);
        return drawable;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }
}
