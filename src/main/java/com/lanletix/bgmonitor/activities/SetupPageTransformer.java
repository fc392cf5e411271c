package com.lanletix.bgmonitor.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanletix.bgmonitor.R;

final class SetupPageTransformer implements ViewPager.PageTransformer {
    final SetupActivity activity;

    SetupPageTransformer(SetupActivity activity2) {
        activity = activity2;
    }

    /**
     * Position runs from -1 to 1 while a page is partly visible. Content shifts a quarter of the
     * width per unit, so a width of 1080 at 0.5 gives 135.
     */
    @Override
    public final void transformPage(View page, float position) {
        if (position <= -1.0f) {
            // This page is way off-screen to the left.
            page.setAlpha(1.0f);
        } else if (position >= 1.0f) {
            // This page is way off-screen to the right.
            page.setAlpha(1.0f);
        } else {
            // The content should be animated
            View contentView = page.findViewById(R.id.setup_animated_content);
            if (contentView != null) {
                contentView.setTranslationX(page.getWidth() / 4.0f * position);
            }
        }
    }
}
