/*
 * Shows the insights list under a collapsible app bar, switching to an empty view when there are
 * none. The recycler reports each finished load through onInsightsLoaded, which sets visibility,
 * fades content in on the first result and invalidates the options menu. onPrepareOptionsMenu then
 * trims the menu using hasArchived and the adapter's item count. A RefreshTracker decides on each
 * activity resume whether to reload, and refreshArchiveState is the one path that both reloads the
 * list and recomputes hasArchived.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.RefreshTracker;
import com.lanletix.bgmonitor.activities.ArchivedInsightsActivity;
import com.lanletix.bgmonitor.database.InsightManager;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.views.insights.InsightsLoadedListener;
import com.lanletix.bgmonitor.views.insights.InsightsRecyclerView;

import java.util.List;

/**
 * A fragment that displays an {@link com.lanletix.bgmonitor.views.insights.InsightsRecyclerView}.
 */
public final class InsightsFragment extends OverviewBaseFragment
        implements InsightsLoadedListener {
    private AppBarLayout appBar;
    private InsightsRecyclerView recycler;
    private View emptyView;
    /**
     * Created in onCreate and replaced whole, not reset, when onStop cancels a load.
     */
    private RefreshTracker refreshTracker;
    /**
     * True when InsightManager.listInsightsLimited(true, 1) returns anything; a limit of one row
     * is enough for this yes/no check.
     */
    private boolean hasArchived;
    /**
     * Lets onInsightsLoaded fade content in only for the first result; later reloads change
     * visibility without animating.
     */
    private boolean firstLoad = true;
    
    public static InsightsFragment newInstance() {
        return new InsightsFragment();
    }
    
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
        refreshTracker = new RefreshTracker();
    }
    
    @Override
    public final View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_insights,
                container, false);
        appBar = (AppBarLayout) view.findViewById(R.id.insights_appbar);
        emptyView = view.findViewById(android.R.id.empty);
        recycler = (InsightsRecyclerView)
                view.findViewById(R.id.insights_recycler);
        // Registers this fragment as the listener, so loads finish in onInsightsLoaded.
        recycler.setup(false, this);
        return view;
    }
    
    @Override
    public final void onStop() {
        // Cancels any pending insight load before the fragment stops, so results are not delivered
        // to a stopped view. A cancelled load leaves the insights stale, so the next resume loads
        // them again.
        if (recycler.cancelLoad()) {
            refreshTracker = new RefreshTracker();
        }
        super.onStop();
    }
    
    @Override
    public final void onActivityResumed(final boolean firstResume) {
        super.onActivityResumed(firstResume);
        if (refreshTracker.isInsightsStale()) {
            refreshArchiveState();
            refreshTracker.markRefreshed("insights");
        }
    }
    
    @Override
    public final void onPageShown() {
        super.onPageShown();
        appBar.setExpanded(true, true);
        recycler.stopScroll();
    }
    
    @Override
    protected final void animateEntrance() {
        fadeInContent();
    }
    
    /**
     * Chooses the view by adapter count, not by visibility: with zero items the empty view fades
     * in, otherwise the recycler does. Called from animateEntrance and on the first load.
     */
    private void fadeInContent() {
        final Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.bottom_nav_fade_in);
        if (recycler.getAdapter().getItemCount() != 0) {
            recycler.startAnimation(anim);
        } else {
            emptyView.startAnimation(anim);
        }
    }
    
    /**
     * Starts a list reload and recomputes hasArchived; the menu picks up the new value when
     * onInsightsLoaded invalidates it after the reload.
     */
    private void refreshArchiveState() {
        recycler.reload();
        hasArchived = !(
                InsightManager.listInsightsLimited(true, 1)
                .isEmpty());
    }
    
    /**
     * Called with the loaded list; zero items shows the empty view and hides the recycler,
     * anything else does the reverse.
     */
    @Override
    public final void onInsightsLoaded(final List currentInsights) {
        // Stops any fade still running from animateEntrance before visibility is switched.
        recycler.clearAnimation();
        emptyView.clearAnimation();
        if (currentInsights.size() == 0) {
            recycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        if (firstLoad) {
            fadeInContent();
            firstLoad = false;
        }
        // Rebuilds the menu so onPrepareOptionsMenu re-checks the archive items against the new
        // item count.
        getActivity().supportInvalidateOptionsMenu();
    }
    
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.menu_insights_viewarchive:
            // Show archived insights
            AnalyticsHelper.trackEvent(AnalyticsEvent.Action,
                    "Insights", "Press", "Insights - view archive");
            startActivity(new Intent(getContext(),
                    ArchivedInsightsActivity.class));
            break;
        case R.id.menu_insights_archiveall:
            // Archive all insights
            AnalyticsHelper.trackEvent(
                    AnalyticsEvent.Action, "Insights", "Press",
                    "Insights list - archive all");
            InsightManager.archiveAll();
            // Reloads the list and recomputes hasArchived, so view archive can appear once
            // archived insights exist.
            refreshArchiveState();
            break;
        case R.id.menu_insights_compute_debug:
            getContext();
            InsightManager.reset();
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    @Override
    public final void onCreateOptionsMenu(
            final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_insights, menu);
    }
    
    /**
     * The menu is re-inflated in full before each prepare, so items are only removed here: the
     * debug item every time, view archive when nothing is archived, and archive all when the list
     * is empty.
     */
    @Override
    public final void onPrepareOptionsMenu(final Menu menu) {
        menu.removeItem(R.id.menu_insights_compute_debug);
        if (!hasArchived) {
            menu.removeItem(R.id.menu_insights_viewarchive);
        }
        if (recycler.getAdapter().getItemCount() == 0) {
            menu.removeItem(R.id.menu_insights_archiveall);
        }
    }
}
