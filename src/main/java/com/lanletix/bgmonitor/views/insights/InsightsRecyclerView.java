/*
 * List of insight cards that loads its contents through InsightsLoadTask. setup must run first
 * because it creates the adapter the task fills. reload starts a load after cancelling any running
 * one, and every archive change reported by a card triggers another reload.
 */
package com.lanletix.bgmonitor.views.insights;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.adapters.InsightAdapter;
import com.lanletix.bgmonitor.adapters.InsightClickListener;
import com.lanletix.bgmonitor.views.VerticalRecyclerView;

public class InsightsRecyclerView extends VerticalRecyclerView implements InsightClickListener {

    InsightAdapter adapter;
    boolean showArchived;
    InsightsLoadedListener listener;

    private AsyncTask loadTask;

    public InsightsRecyclerView(Context context) {
        super(context);
    }

    public InsightsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsightsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setup(boolean showArchived, InsightsLoadedListener listener) {
        this.showArchived = showArchived;
        this.listener = listener;

        // The view registers itself as the adapter's click listener, which routes card changes to
        // onInsightsChanged.
        adapter = new InsightAdapter(this);
        setAdapter(adapter);
    }

    public final void reload() {
        cancelLoad();

        // The context must be an Activity for this cast, and the view itself serves as the task's
        // container.
        loadTask = new InsightsLoadTask(this, (Activity) getContext(), this).execute();
    }

    /**
     * Returns true when a load was still running and is now cancelled.
     */
    public final boolean cancelLoad() {
        // A task that has already finished also reaches cancel, which returns false for it; a
        // running one may be interrupted.
        if (loadTask != null && !loadTask.isCancelled()) {
            return loadTask.cancel(true);
        }
        return false;
    }

    @Override
    public final void onInsightsChanged() {
        reload();
    }
}
