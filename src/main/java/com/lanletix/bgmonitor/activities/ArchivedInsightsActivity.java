package com.lanletix.bgmonitor.activities;

import android.os.Bundle;
import android.view.View;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.insight.Insight;
import com.lanletix.bgmonitor.views.insights.InsightsLoadedListener;
import com.lanletix.bgmonitor.views.insights.InsightsRecyclerView;

import java.util.List;

/**
 * Lists the archived insights. Each card's menu can unarchive it, after which the list reloads.
 */
public class ArchivedInsightsActivity extends BaseActivity implements InsightsLoadedListener {
    private InsightsRecyclerView recycler;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.insights_archived_title);
        setContentView(R.layout.activity_archived_insights);
        setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView = findViewById(android.R.id.empty);
        recycler = (InsightsRecyclerView) findViewById(R.id.archived_insights_recycler);
        recycler.setup(true, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        recycler.reload();
    }

    @Override
    protected void onStop() {
        // No result reaches a stopped screen; onStart loads again.
        recycler.cancelLoad();
        super.onStop();
    }

    @Override
    public void onInsightsLoaded(List<Insight> insights) {
        boolean empty = insights.isEmpty();
        recycler.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
