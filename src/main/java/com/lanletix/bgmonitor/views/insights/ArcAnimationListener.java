/*
 * Relays each animation step of one arc segment in InsightArcView to the legend row at the same
 * index, together with that segment's primary flag and range level, so the legend fills in as the
 * arc grows.
 */
package com.lanletix.bgmonitor.views.insights;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.lanletix.bgmonitor.models.RangeLevel;

final class ArcAnimationListener implements SeriesItem.SeriesItemListener {
    final InsightArcView arcView;
    final int index;
    final boolean primary;
    final RangeLevel level;

    ArcAnimationListener(InsightArcView av, int i, boolean p, RangeLevel l) {
        arcView = av;
        index = i;
        primary = p;
        level = l;
    }


    @Override
    public final void onSeriesItemAnimationProgress(float percentComplete, float progress) {
        // Passes the current value unchanged to the legend row at this segment's index.
        arcView.bgRangesView.bindRange(index, primary, level, progress);
    }

    /**
     * Only animated values feed the legend, so display progress is ignored.
     */
    @Override
    public final void onSeriesItemDisplayProgress(float percentComplete) {
    }
}
