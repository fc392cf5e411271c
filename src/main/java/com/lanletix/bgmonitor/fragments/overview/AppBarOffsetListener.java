/*
 * Maps the app bar's scroll offset to a fade ratio between 0 and 1. As the bar collapses, the
 * header fades out and the toolbar's day info fades in and grows from 95% to full size.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.AppBarLayout.OnOffsetChangedListener;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.views.entries.EntriesToolbarInfoView;

final class AppBarOffsetListener implements OnOffsetChangedListener {
    final EntriesFragment fragment;

    AppBarOffsetListener(EntriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        AppBarLayout appBar = fragment.appBar;

        // Compute transparency, make day info transparent as appBar expands
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) fragment.toolbarInfo.getLayoutParams());
        float infoBottom = fragment.toolbarInfo.getBottom();
        // This is the distance the bar scrolls before the day info reaches its final place; for
        // example, a range of 300, an info bottom of 200 and a margin of 20 give 80.
        float dayInfoOffset = appBar.getTotalScrollRange() - infoBottom - params.bottomMargin;
        // The offset is zero or negative, so its absolute value is taken; with 80 as above, an
        // offset of -40 gives 0.5 and -120 is clamped to 1.
        float transparency = Math.min(1.f, Math.abs(verticalOffset) / dayInfoOffset);

        // Fade out appBarHeader as it collapses
        fragment.appBarHeader.setAlpha(1.f - transparency);
        // The header is marked invisible once it is nearly transparent, rather than waiting for
        // exactly 1.
        fragment.appBarHeader.setVisibility(transparency >= 0.92F ?
                View.INVISIBLE : View.VISIBLE);

        // Fade + shrink day info as it collapses
        EntriesToolbarInfoView toolbarInfo = fragment.toolbarInfo;
        toolbarInfo.graph.setAlpha(transparency);
        toolbarInfo.todayAvgBgLayout.setAlpha(transparency);
        toolbarInfo.filtersDateLayout.setAlpha(transparency);
        // A ratio of 0 gives 0.95, 0.5 gives 0.975 and 1 gives full size.
        float scale = (float) (0.95 + transparency * 0.05);
        toolbarInfo.setScaleX(scale);
        toolbarInfo.setScaleY(scale);
    }
}
