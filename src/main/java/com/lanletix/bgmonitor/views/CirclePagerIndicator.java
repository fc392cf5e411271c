package com.lanletix.bgmonitor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;

/**
 * Custom ViewPager indicator that shows a row of circles. The number of circles
 * corresponds to the number of pages. The currently selected page has a vivid,
 * prominent circle.
 */
public class CirclePagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Read through the application context when the class loads, so that context must exist before
     * the first indicator is created.
     */
    private static final float indicatorSize =
            BgMonitorApp.getAppContext().getResources().getDimension(R.dimen.circle_indicator);
    private static final int animDuration =
            BgMonitorApp.getAppContext().getResources().getInteger(R.integer.anim_duration);

    private float dotHeight;
    private float dotMargin;
    private float dotWidth;
    private int activeDotRes;
    private int inactiveDotRes;

    private int currentPosition;

    public CirclePagerIndicator(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor, orientation, gravity and sizes are left unset.
        if (isInEditMode()) return;

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        // Read xml attributes into corresponding member fields
        if (attrs != null) {
            final TypedArray array =
                    context.obtainStyledAttributes(attrs, R.styleable.CirclePagerIndicator);
            // -1 marks an absent attribute. It and any zero size fall back to indicatorSize below.
            dotWidth = array.getDimensionPixelSize(R.styleable.CirclePagerIndicator_ci_width, -1);
            dotHeight = array.getDimensionPixelSize(R.styleable.CirclePagerIndicator_ci_height, -1);
            dotMargin = array.getDimensionPixelSize(R.styleable.CirclePagerIndicator_ci_margin, -1);
            activeDotRes = array.getResourceId(R.styleable.CirclePagerIndicator_ci_drawable, -1);
            inactiveDotRes = array.getResourceId(R.styleable.CirclePagerIndicator_ci_drawable_unselected, -1);
            array.recycle();
        }

        // Apply defaults for unspecified attributes
        if (dotWidth <= 0) dotWidth = indicatorSize;
        if (dotHeight<= 0) dotHeight = indicatorSize;
        if (dotMargin <= 0) dotMargin = indicatorSize;
        if (activeDotRes == -1) activeDotRes = R.drawable.circle_indicator_black;
        if (inactiveDotRes == -1) inactiveDotRes = R.drawable.circle_indicator_gray;
    }

    /**
     * Set the {@link android.support.v4.view.ViewPager} that this will attach to.
     */
    public void setViewPager(ViewPager viewPager) {
        // Stored before the dots are rebuilt so that onPageSelected() below has a dot to revert.
        currentPosition = viewPager.getCurrentItem();

        removeAllViews();
        if (viewPager.getAdapter() != null) {
            final int dotCount = viewPager.getAdapter().getCount();
            if (dotCount > 0) {
                for (int i = 0; i < dotCount; i++) {
                    if (i == viewPager.getCurrentItem()) {
                        addDot(activeDotRes);
                    } else {
                        addDot(inactiveDotRes);
                    }
                }
            }
        }

        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        // Reverting and highlighting the same dot leaves the current page's dot active. A pager
        // without pages has no dot to highlight.
        if (getChildCount() > 0) {
            onPageSelected(currentPosition);
        }
    }

    private void addDot(int resourceID) {
        final View dot = new View(getContext());
        dot.setBackgroundResource(resourceID);
        addView(dot, (int) dotWidth, (int) dotHeight);
        final LayoutParams params = (LayoutParams) dot.getLayoutParams();
        params.leftMargin = (int) dotMargin;
        params.rightMargin = (int) dotMargin;
        dot.setLayoutParams(params);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The selected dot is scaled to 1.3 and the previous one back to 1, so quick page changes do
     * not add up. Both positions must have a child dot.
     */
    @Override
    public final void onPageSelected(int position) {
        // Revert the last selected indicator to unselected
        View lastCircle = getChildAt(currentPosition);
        lastCircle.setBackgroundResource(inactiveDotRes);
        lastCircle.animate().scaleX(1f).scaleY(1f).setDuration(animDuration).start();

        // Highlight the selected indicator
        View circle = getChildAt(position);
        circle.setBackgroundResource(activeDotRes);
        circle.animate().scaleX(1.3f).scaleY(1.3f).setDuration(animDuration).start();

        currentPosition = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * Only dots highlighted after this call use the new resource. Dots already drawn keep their
     * background.
     */
    public void setIndicatorBackgroundRes(int resId) {
        activeDotRes = resId;
    }

}
