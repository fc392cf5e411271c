// Stand-in for TapTargetView (com.getkeepsafe.taptargetview), which the registry does not serve:
// an overlay on the activity's window that rings one view with a coloured circle and texts, shows the
// view in the ring, and reports a tap on the target (click) or elsewhere (cancel).
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Shows the overlay at once and removes it at once, with none of the reveal, pulse and exit
 * animations of the real TapTargetView. Its Listener has no callback for a tap on the outer
 * circle, unlike the real one, which has onOuterCircleClick. Every tap that misses the target
 * circle therefore goes to onTargetCancel and closes the view.
 */
public class TapTargetView extends android.view.View {

    public static class Listener {
        /** A tap on the target; dismisses the view. */
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }

        /** A tap outside the target; dismisses the view. */
        public void onTargetCancel(TapTargetView view) {
            view.dismiss(false);
        }
    }

    private final TapTarget target;
    private final Listener listener;
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private boolean dismissed;

    public TapTargetView(Context context, TapTarget target, Listener listener) {
        super(context);
        this.target = target;
        this.listener = listener != null ? listener : new Listener();
        float density = context.getResources().getDisplayMetrics().density;
        int outerColor = target.outerCircleColorRes != -1
                ? context.getResources().getColor(target.outerCircleColorRes) : Color.DKGRAY;
        outerPaint.setColor(outerColor);
        outerPaint.setAlpha(245);
        targetPaint.setColor(target.tintTarget ? outerColor : Color.WHITE);
        targetPaint.setAlpha(target.tintTarget ? 128 : 255);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(20 * density);
        descriptionPaint.setColor(Color.WHITE);
        descriptionPaint.setTextSize(16 * density);
    }

    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TapTargetView view = new TapTargetView(activity, target, listener);
        decor.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Removes the overlay from the window. */
    public void dismiss(boolean tappedTarget) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    private float targetRadiusPx() {
        return target.targetRadius * getResources().getDisplayMetrics().density;
    }

    /** Centre of the target view in this view's coordinates: {x, y}. */
    private float[] targetCenter() {
        getLocationOnScreen(location);
        int ownX = location[0];
        int ownY = location[1];
        target.view.getLocationOnScreen(location);
        return new float[] {
                location[0] - ownX + target.view.getWidth() / 2f,
                location[1] - ownY + target.view.getHeight() / 2f
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] center = targetCenter();
        float radius = targetRadiusPx();
        float outerRadius = Math.max(getWidth(), getHeight()) * 0.6f;
        canvas.drawCircle(center[0], center[1], outerRadius, outerPaint);
        canvas.drawCircle(center[0], center[1], radius, targetPaint);
        // The target view itself shows in the circle.
        canvas.save();
        canvas.translate(center[0] - target.view.getWidth() / 2f, center[1] - target.view.getHeight() / 2f);
        target.view.draw(canvas);
        canvas.restore();

        // Texts above the target when it sits in the lower half, else below it.
        float margin = 16 * getResources().getDisplayMetrics().density;
        boolean above = center[1] > getHeight() / 2f;
        float textHeight = titlePaint.getTextSize() + (target.description != null ? descriptionPaint.getTextSize() * 1.5f : 0);
        float y = above ? center[1] - radius - margin - textHeight : center[1] + radius + margin + titlePaint.getTextSize();
        if (above) {
            y += titlePaint.getTextSize();
        }
        canvas.drawText(String.valueOf(target.title), margin, y, titlePaint);
        if (target.description != null) {
            canvas.drawText(String.valueOf(target.description), margin, y + descriptionPaint.getTextSize() * 1.5f,
                    descriptionPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float[] center = targetCenter();
        float dx = event.getX() - center[0];
        float dy = event.getY() - center[1];
        float radius = targetRadiusPx();
        if (dx * dx + dy * dy <= radius * radius) {
            listener.onTargetClick(this);
        } else {
            listener.onTargetCancel(this);
        }
        return true;
    }
}
