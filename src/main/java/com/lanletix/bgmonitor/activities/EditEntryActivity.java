package com.lanletix.bgmonitor.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.pager.EntryPagerAdapter;
import com.lanletix.bgmonitor.fragments.EntryFragment;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;

/**
 * Editor for a glucose, carbs and bolus entry (type 0). When the image page shows an image, the
 * action bar overlay fades in; when the image page is left again, the status bar color fades back
 * from transparent.
 */
public class EditEntryActivity extends MainActivity {
    private static final int ANIMATION_DURATION = 300;

    private int previousPage = -1;
    private boolean overlayShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Counted once per opened editor, not per recreation.
        if (savedInstanceState == null) {
            AppPreferences.setEditEntryLaunches(AppPreferences.getEditEntryLaunches() + 1);

            if (getIntent().getBooleanExtra("from_first_launch_create_entry_notification", false)) {
                AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Onboarding", "Press",
                        "Onboarding - First launch create entry notification opened");
            }
        }
    }

    @Override
    public void onPageEntered(int pageNumber) {
        super.onPageEntered(pageNumber);

        if (pageNumber == getImagePageIndex() && hasImage()) {
            // The overlay background was just set by showImageOverlay; fade it in.
            overlayShown = true;
            ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 255);
            alphaAnimator.setDuration(ANIMATION_DURATION);
            alphaAnimator.addUpdateListener(new EditEntryAlphaAnimationListener(this));
            alphaAnimator.start();

        } else if (previousPage == getImagePageIndex() && overlayShown) {
            // hideImageOverlay restored the status bar color; fade it in from transparent.
            overlayShown = false;
            ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    Color.TRANSPARENT, getStatusBarColor());
            colorAnimator.setDuration(ANIMATION_DURATION);
            colorAnimator.addUpdateListener(new EditEntryStatusBarColorListener(this));
            colorAnimator.start();
        }

        previousPage = pageNumber;
    }

    /**
     * Sets the alpha (0 to 255) of the action bar background.
     */
    public final void setOverlayAlpha(int alpha) {
        Toolbar toolbar = getToolbar();
        Drawable background = toolbar == null ? null : toolbar.getBackground();
        if (background != null) {
            background.mutate().setAlpha(alpha);
        }
    }

    @Override
    protected final FragmentPagerAdapter createPagerAdapter(Entry entry) {
        return new EntryPagerAdapter(getSupportFragmentManager(), entry);
    }

    @Override
    protected final Class getFragmentClass() {
        return EntryFragment.class;
    }

    @Override
    protected final int getDefaultEntryType() {
        return 0;
    }

    @Override
    protected final int getMenuResource() {
        return R.menu.menu_edit_entry;
    }
}
