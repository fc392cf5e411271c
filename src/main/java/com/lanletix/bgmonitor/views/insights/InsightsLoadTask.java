/*
 * Loads the insight list on a background thread, using the owning recycler view's archive flag. On
 * the main thread it then hands the items to that view's adapter and reports them to its loaded
 * listener.
 */
package com.lanletix.bgmonitor.views.insights;

import android.app.Activity;
import android.view.View;

import com.lanletix.bgmonitor.ProgressTask;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.InsightManager;
import com.lanletix.bgmonitor.models.insight.Insight;

import java.util.List;

final class InsightsLoadTask extends ProgressTask {
    final InsightsRecyclerView recyclerView;

    InsightsLoadTask(InsightsRecyclerView rv, Activity activity, View container) {
        super(activity, container, R.id.insights_progressbar);
        recyclerView = rv;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs off the main thread, so only the database read happens here.
        return InsightManager.listInsights(recyclerView.showArchived);
    }

    @Override
    public final void onPostExecute(Object result) {
        List<Insight> items = (List<Insight>) result;
        // The adapter exists only after setup, so the view must be set up before any load.
        recyclerView.adapter.setItems(items);
        super.onPostExecute(items);

        // The listener is optional; the adapter is updated either way.
        if (recyclerView.listener != null) {
            recyclerView.listener.onInsightsLoaded(items);
        }
    }
}
