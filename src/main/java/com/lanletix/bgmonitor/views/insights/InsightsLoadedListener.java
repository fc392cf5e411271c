/*
 * Callback that receives the insight list once a background load finishes.
 */
package com.lanletix.bgmonitor.views.insights;

import com.lanletix.bgmonitor.models.insight.Insight;

import java.util.List;

public interface InsightsLoadedListener {
    void onInsightsLoaded(List<Insight> insights);
}
