/*
 * Shows the entries list, starting from the selected date or today, with an app bar header and
 * toolbar info, all narrowed by one Filters object. Small listener classes in this package call
 * back into its package-private fields and methods: the date listeners set selectedDate, and the
 * toolbar listeners expand the bar or scroll the list. The action mode and the edit screen both
 * route deletions through deleteEntries. Deletion takes two steps: entries leave the adapter at
 * once and leave the database only when the undo snackbar closes without undo. On resume, two
 * RefreshTrackers decide whether the header and the list reload.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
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
import com.lanletix.bgmonitor.adapters.DateIdPredicate;
import com.lanletix.bgmonitor.adapters.EndlessScrollListener;
import com.lanletix.bgmonitor.adapters.EntriesAdapter;
import com.lanletix.bgmonitor.adapters.ItemCallback;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.EventAttribute;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.NumberUtils;
import com.lanletix.bgmonitor.util.SnackbarUtils;
import com.lanletix.bgmonitor.views.dialogs.DatePickerHelper;
import com.lanletix.bgmonitor.views.entries.EntriesAppbarHeaderView;
import com.lanletix.bgmonitor.views.entries.EntriesLoadListener;
import com.lanletix.bgmonitor.views.entries.EntriesRecyclerView;
import com.lanletix.bgmonitor.views.entries.EntriesToolbarInfoView;
import com.lanletix.bgmonitor.views.entries.ToolbarInfoLoadTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.LocalDate;

/**
 * Fragment showing the list of entries
 */
public final class EntriesFragment extends OverviewBaseFragment
        implements ItemCallback, EntriesLoadListener {
    /**
     * Null means today (see getSelectedDateOrToday). It is package-private so the date listeners
     * can set or clear it, and it is saved as an ISO string across recreation.
     */
    LocalDate selectedDate;
    /**
     * Always replaced by a copy rather than the instance from a bundle or intent. It is pushed to
     * recyclerView.filters on each reload and also chooses the filter icon.
     */
    private Filters filters;
    private EntriesActionModeCallback actionModeCallback;
    /**
     * Lets onEntriesLoaded animate the list in only on the first load after the fragment is
     * created.
     */
    private boolean firstLoad = true;
    /**
     * Created with the fragment so this same listener can be reattached to a picker that survived
     * recreation.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new EntriesDateSetListener(this);
    private DialogInterface.OnClickListener clearDateListener = new EntriesClearDateListener(this);

    AppBarLayout appBar;
    EntriesAppbarHeaderView appBarHeader;
    EntriesToolbarInfoView toolbarInfo;
    EntriesRecyclerView recyclerView;

    /**
     * Package-private so RefreshRunnable can mark entries and reminders as refreshed after a
     * header load.
     */
    RefreshTracker headerRefreshTracker;
    private RefreshTracker listRefreshTracker;

    /**
     * @return The default instance of the fragment
     */
    public static EntriesFragment newInstance() {
        return new EntriesFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Restore state
        if (savedInstanceState != null) {
            String dateStr = savedInstanceState.getString("entries_date");
            // A missing or null string means no date was chosen, matching the null written in
            // onSaveInstanceState.
            selectedDate = dateStr == null ? null : DateFormatUtils.parseDate(dateStr);
            filters = new Filters((Filters) savedInstanceState.getParcelable("entries_filters"));

            // Reattach date listener to picker
            DatePickerHelper.setListener(getFragmentManager(), "entries_datepicker", dateSetListener);
        } else {
            selectedDate = null;
            filters = new Filters();
        }

        // headerRefreshTracker decides refreshAll, which covers the header and toolbar info;
        // listRefreshTracker decides whether the list reloads.
        headerRefreshTracker = new RefreshTracker();
        listRefreshTracker = new RefreshTracker();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entries, container, false);

        // Get views
        appBar = (AppBarLayout) view.findViewById(R.id.entries_appbar);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        appBarHeader = (EntriesAppbarHeaderView) view.findViewById(R.id.entries_appbarheader);
        toolbarInfo = (EntriesToolbarInfoView) view.findViewById(R.id.entries_toolbar_info);
        recyclerView = (EntriesRecyclerView) view.findViewById(R.id.recycler_entries);

        // Set listeners
        appBar.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        appBar.setOnClickListener(new AppBarClickListener(this));
        // The toolbar may be absent from the layout; in that case taps reach only the app bar.
        if (toolbar != null) {
            toolbar.setOnClickListener(new ToolbarClickListener(this));
        }

        // The same callback goes to the adapter and is later finished by reloadEntries and
        // onPageHidden.
        actionModeCallback = new EntriesActionModeCallback(this, getActivity());
        // Context visibility starts from the stored preference, which the menu toggle updates.
        recyclerView.adapter = new EntriesAdapter(this, actionModeCallback, AppPreferences.getEntriesShowContexts());
        EndlessScrollListener scrollListener = new EndlessScrollListener(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.applyAdapter(recyclerView.adapter);
        // Load callbacks from the recycler come back to setLoading and onEntriesLoaded.
        recyclerView.dataListener = this;

        return view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Capture returned filters
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 0 comes from the filters menu item; a result that carries no filters
                // resets them to empty.
                case 0:
                    // Store the returned filters and reload entries
                    Filters f = data.getParcelableExtra("filters_intent");
                    filters = f == null ? new Filters() : new Filters(f);
                    reloadEntries(false);
                    loadToolbarInfo();

                    // Refresh options menu to update filter icon
                    getActivity().supportInvalidateOptionsMenu();
                    break;
                // Request 1 comes from the edit screen opened by onItemClicked, which was told
                // that the parent handles deletion.
                case 1:
                    // Check if entry was deleted by edit view
                    if (data != null) {
                        // -1 is the default for a missing ID and means that nothing was deleted.
                        long id = data.getLongExtra("edit_deleted_entry_id", -1L);
                        if (id != -1L) {
                            // Find entry by ID and pass to below code to delete and show snackbar
                            EntriesAdapter adapter = recyclerView.getAdapter();
                            Entry entry = (Entry) adapter.findItem(
                                    new DateIdPredicate(adapter, id));
                            // An entry no longer in the adapter is skipped; a found one goes
                            // through the same undo flow as a deletion from the list.
                            if (entry != null) {
                                Set<Entry> temp = new HashSet<>(1);
                                temp.add(entry);
                                deleteEntries(temp);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }//end switch
        }//end if

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("entries_date", selectedDate == null ? null :
                DateFormatUtils.formatIsoDate(selectedDate));
        outState.putParcelable("entries_filters", filters);

        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        // Cancels the loads started by reloadEntries, refreshAll and loadToolbarInfo.
        recyclerView.cancelLoad();
        appBarHeader.cancelLoad();
        toolbarInfo.cancelLoad();

        super.onStop();
    }

    @Override
    public final void onActivityResumed(boolean triggeredByShow) {
        super.onActivityResumed(triggeredByShow);

        // Header data reloads if entries or reminders became stale since RefreshRunnable last
        // marked them.
        if (headerRefreshTracker.isEntriesStale() || headerRefreshTracker.isRemindersStale()) {
            refreshAll();
        }
        // The list reloads at its current length, so a list scrolled out to 60 entries comes back
        // with 60.
        if (listRefreshTracker.isEntriesStale() || listRefreshTracker.isFilteredEntriesStale()) {
            reloadEntries(true);
        }
    }

    @Override
    public final void onPageShown() {
        super.onPageShown();
        // Passing false stops any running scroll rather than jumping to the top.
        scrollRecycler(false);
        expandAppBar(); //Expand appbar when the section is shown
    }

    @Override
    protected final void animateEntrance() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_nav_fade_in);
        appBarHeader.startAnimation(animation);
        animateRecyclerIn();
    }

    private void animateRecyclerIn() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_nav_fade_in);
        recyclerView.startAnimation(animation);
        // With no data the divider is left alone, so it is not animated while it stays GONE.
        if (recyclerView.getAdapter().getDataCount() != 0) {
            // Animate the divider, but don't make it visible
            getView().findViewById(R.id.divider_entries).startAnimation(animation);
        }
    }

    /**
     * Reloads the appbar header and the toolbar info
     */
    final void refreshAll() {
        // RefreshRunnable is handed to the header load; when run, it marks headerRefreshTracker as
        // refreshed.
        appBarHeader.load(new RefreshRunnable(this));
        loadToolbarInfo();
    }

    // Loads the toolbar info for the selected date and filters
    final void loadToolbarInfo() {
        LocalDate date = getSelectedDateOrToday();
        // Any earlier task is cancelled first, and the new one is stored on the view where its
        // cancelLoad can reach it.
        toolbarInfo.cancelLoad();
        toolbarInfo.loadTask = new ToolbarInfoLoadTask(toolbarInfo, date, filters).execute();
    }

    // Queries the recycler and fetches values for information views to display
    final void reloadEntries(boolean keepLoaded) {
        // Finishing the action mode first matters because selected IDs are adapter positions,
        // which would point at other entries after the reload.
        actionModeCallback.finishMode();
        // When keepLoaded is true, this reloads max(current count, 25): 60 loaded stays 60 and 10
        // loaded becomes 25. Otherwise it reloads exactly 25. The filters are also assigned to the
        // recycler within this call.
        recyclerView.loadEntries(getSelectedDateOrToday(),
                recyclerView.filters = filters,
                keepLoaded ? Math.max(recyclerView.adapter.getDataCount(), 25) : 25,
                0, true);
    }

    @Override
    public final void setLoading(boolean loading) {
        // Only the start of a load touches the divider here; the end of a load is handled in
        // onEntriesLoaded.
        if (loading) {
            // Clear animation and hide divider until it loads
            View divider = getView().findViewById(R.id.divider_entries);
            divider.clearAnimation();
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onEntriesLoaded(List data, boolean shouldLoadTitles) {
        // The divider follows the new size only when titles load; otherwise its state is left as
        // it was.
        if (shouldLoadTitles) {
            updateDividerVisibility(data.size());
        }

        // Both keys are marked so onActivityResumed skips reloading the list until one of them
        // goes stale again.
        listRefreshTracker.markRefreshed("entries");
        listRefreshTracker.markRefreshed("filtered_entries");

        // Animate the list in for the first time upon list load
        if (firstLoad) {
            animateRecyclerIn();

            firstLoad = false;
        }
    }

    // Removes entries from the list and displays undo snackbar; the database deletion happens when it is dismissed
    final void deleteEntries(Set<Entry> entries) {
        // Remove targets from adapter
        EntriesAdapter adapter = recyclerView.getAdapter();
        adapter.removeItems(entries);
        // The divider is recomputed from what remains, so deleting the last entry hides it.
        updateDividerVisibility(adapter.getDataCount());

        // Show snackbar
        int numEntries = entries.size();
        // numEntries both picks the plural form and fills in its number.
        String snackbarMsg = NumberUtils.getPluralString(R.plurals.deletion, numEntries, numEntries);
        // Undo reloads the list at its current length; the removed entries come back because they
        // are still in the database.
        Snackbar snackbar = SnackbarUtils.makeSnackbar(getContext(),
                getActivity().findViewById(R.id.overview_coordinator),
                snackbarMsg,
                R.string.menu_undo,
                new UndoClickListener(this));
        // On any other dismissal, the callback deletes these same entries from the database.
        snackbar.addCallback(new UndoSnackbarCallback(this, entries));
        snackbar.show();
    }

    private void updateDividerVisibility(int dataCount) {
        // Zero entries hides the divider and any other count shows it; a running animation is
        // cleared first.
        int vis = dataCount == 0 ? View.GONE : View.VISIBLE;
        View divider = getView().findViewById(R.id.divider_entries);
        divider.clearAnimation();
        divider.setVisibility(vis);
    }

    final void expandAppBar() {
        appBar.setExpanded(true, true);
    }

    final void scrollRecycler(boolean scrollToTop) {
        if (scrollToTop) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            recyclerView.stopScroll();
        }
    }

    private LocalDate getSelectedDateOrToday() {
        // today() is called on every use, so an unset date always follows the current day.
        return selectedDate == null ? DateFormatUtils.today() : selectedDate;
    }

    @Override
    public final void onPageHidden() {
        // A selection does not survive switching away from the section.
        actionModeCallback.finishMode();
    }

    @Override
    public final void onItemClicked(Object item) {
        Entry entry = (Entry) item;
        Intent intent = IntentHelper.createEntryIntent(getContext(), entry);
        // A null intent leaves the click unhandled. The extra asks the edit screen to report a
        // deletion back, which onActivityResult handles under request 1.
        if (intent != null) {
            intent.putExtra("edit_parent_handles_delete", true);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_entries_filter:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Entries", "Press",
                        "Entries - filters");
                // Request code 0 routes the returned filters to onActivityResult.
                startActivityForResult(IntentHelper.createFiltersIntent(getActivity(), filters),
                        0);
                break;
            case R.id.menu_entries_showcontext:
                // Toggle contexts and store the choice
                boolean newState = !item.isChecked();
                item.setChecked(newState);
                AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Entries", "Press",
                        "Entries - toggle contexts",
                        new EventAttribute("Entries show contexts", newState));

                recyclerView.setShouldShowContexts(newState);
                AppPreferences.setEntriesShowContexts(newState);
                break;
            case R.id.menu_entries_date:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Entries", "Press",
                        "Entries - go to date");
                // Show picker dialog
                DialogFragment picker = DatePickerHelper.newInstance(dateSetListener,
                        getSelectedDateOrToday(), getString(R.string.date_today), clearDateListener);
                showDialog(picker, "entries_datepicker");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Handled items return true; all others go to the superclass.
        return true;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_entries, menu);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Change filter icon based on status of filters
        MenuItem item = menu.findItem(R.id.menu_entries_filter);
        if (item != null) {
            // The filled icon marks active filters; onActivityResult invalidates the menu so this
            // runs again after they change.
            int icon = filters.isActive() ? R.drawable.ic_filter_list_selected_white_24dp :
                    R.drawable.ic_filter_list_white_24dp;
            item.setIcon(icon);
        }

        item = menu.findItem(R.id.menu_entries_showcontext);
        // The checkbox is read from the preference so it matches the list, even after recreation.
        item.setChecked(AppPreferences.getEntriesShowContexts());
    }
}
