/*
 * List view that records the system window insets it receives and paints a scrim drawable over
 * those edge areas after drawing its content. initScrim reads the scrim from an xml attribute.
 * Drawing stays off until fitSystemWindows supplies insets while a scrim exists, and draw then
 * paints four strips along the edges. The drawable's callback is attached and detached together
 * with the window, so its invalidations redraw this view.
 */
package com.lanletix.bgmonitor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lanletix.bgmonitor.R;

/**
 * ListView that handles system insets by drawing a scrim drawable over them.
 */
public class ScrimInsetsListView extends ListView {
    private Drawable scrim;
    private Rect scrimInsets;
    private Marker insetsCallback;
    /**
     * Reused on every draw call, so painting allocates no rectangles.
     */
    private Rect tempRect = new Rect();

    public ScrimInsetsListView(Context context) {
        super(context);
        initScrim(context, null, 0);
    }

    public ScrimInsetsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrim(context, attrs, 0);
    }

    public ScrimInsetsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrim(context, attrs, defStyle);
    }

    private void initScrim(Context context, AttributeSet attrs, int defStyle) {
        // Get the drawable for the scrim from xml attribute
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ScrimInsetsView, defStyle, 0);
        if (typedArray == null) return;
        scrim = typedArray.getDrawable(R.styleable.ScrimInsetsView_insetForeground);
        typedArray.recycle();

        // Drawing stays off until insets arrive in fitSystemWindows.
        setWillNotDraw(true);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Copied, so later changes to the caller's rect do not alter the stored insets.
        scrimInsets = new Rect(insets);
        setWillNotDraw(scrim == null);
        ViewCompat.postInvalidateOnAnimation(this);
        // Returning true marks the insets as consumed by this view.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (scrimInsets != null) {
            if (scrim == null) return;

            int sc = canvas.save();
            // Offsetting by the scroll position keeps the strips pinned to the visible edges while
            // the list content scrolls.
            canvas.translate(getScrollX(), getScrollY());
            // Top
            tempRect.set(0, 0, width, scrimInsets.top);
            scrim.setBounds(tempRect);
            scrim.draw(canvas);

            // Bottom
            tempRect.set(0, height - scrimInsets.bottom, width, height);
            scrim.setBounds(tempRect);
            scrim.draw(canvas);

            // Left
            tempRect.set(0, scrimInsets.top, scrimInsets.left, height - scrimInsets.bottom);
            scrim.setBounds(tempRect);
            scrim.draw(canvas);

            // Right
            tempRect.set(width - scrimInsets.right, scrimInsets.top,
                    width, height - scrimInsets.bottom);
            scrim.setBounds(tempRect);
            scrim.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrim != null) {
            // Lets the drawable's invalidations redraw this view. The callback is cleared on
            // detach, so the drawable no longer refers to the view.
            scrim.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrim != null) {
            scrim.setCallback(null);
        }
    }

    public void setOnInsetsCallback(Marker marker) {
        this.insetsCallback = marker;
    }
}
