/*
 * Shows a two-page filter screen seeded from the Filters parcel under "filters_intent", or from an
 * empty Filters when that extra is absent, and sends the result back under the same key. Page 0
 * holds a FiltersFragment (checkboxes, notes, time range, weekdays) and page 1 a
 * FilterTagsFragment (tag selection). applyFilters reads both pages through the pager adapter,
 * builds a new Filters, sets RESULT_OK and finishes. Back, the toolbar done button and the clear
 * item all end with RESULT_OK; clear returns an empty Filters. Which fragment is accepted and
 * which menu is inflated depend on the current page index.
 */
package com.lanletix.bgmonitor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.pager.FilterPagerAdapter;
import com.lanletix.bgmonitor.fragments.FilterTagsFragment;
import com.lanletix.bgmonitor.fragments.FiltersFragment;
import com.lanletix.bgmonitor.fragments.SafeDialogFragment;
import com.lanletix.bgmonitor.models.Filters;

import java.util.List;

public class FiltersActivity extends TabbedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This slide-in enter animation pairs with the fade-in and slide-right exit animation set
        // in finish().
        overridePendingTransition(R.anim.slide_left_enter, R.anim.screen_fade_out);
        BgMonitorApp.setAdjustResize(this);

        setContentView(R.layout.activity_filters);
        setupToolbar();

        // Retrieve the filter parameters sent by the parent activity to populate the filter views with
        Intent intent = getIntent();
        Filters filters = intent.getParcelableExtra("filters_intent");
        // Falling back to an empty Filters means the pager adapter always gets a non-null object,
        // even when the caller sent no filters.
        if (filters == null) filters = new Filters();
        final FilterPagerAdapter tabPagerAdapter = new FilterPagerAdapter(getSupportFragmentManager(),
                filters);

        setupTabs(tabPagerAdapter, 0);
    }

    @Override
    protected final void setupToolbar() {
        super.setupToolbar();
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_done_white_24dp);
    }

    @Override
    public void finish() {
        super.finish();

        // The exit animation is set here, after super.finish(), so every path that closes the
        // screen gets it, including applyFilters and the clear item.
        overridePendingTransition(R.anim.screen_fade_in, R.anim.slide_right_exit);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back always applies the current selections and
        // returns RESULT_OK rather than cancelling.
        applyFilters();
    }

    /**
     * Retrieve the selected filter options in the filters view and send them back to the calling activity.
     */
    private void applyFilters() {
        // Retrieve the filter parameters from the various fragments, then create an intent for them to be sent with
        FiltersFragment filtersFragment = getFiltersFragment();
        FilterTagsFragment tagsFragment = getTagsFragment();
        List checkboxValues = filtersFragment.getCheckboxValues();
        List tagIds = tagsFragment.getSelectedTagIds();
        String tagsMode = tagsFragment.adapter.buildSelectedTagsText();
        String notes = filtersFragment.getNotes();
        org.joda.time.LocalTime fromTime = filtersFragment.fromTime;
        org.joda.time.LocalTime toTime = filtersFragment.toTime;
        boolean[] weekdays = filtersFragment.weekdays;
        Intent intent = new Intent();
        // The key must match the one read in onCreate and by the caller, or the caller would
        // receive no filters.
        intent.putExtra("filters_intent", new Filters(checkboxValues, tagIds,
                tagsMode, notes, fromTime, toTime, weekdays));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final boolean acceptFragment(SafeDialogFragment frag) {
        boolean accept;
        // Only the fragment for the visible page is accepted: a FiltersFragment only on page 0 and
        // a FilterTagsFragment only on page 1.
        int currentIndex = getCurrentPageIndex();
        if (frag instanceof FiltersFragment) {
            accept = currentIndex == 0;
        } else if (frag instanceof FilterTagsFragment) {
            accept = currentIndex == 1;
        } else {
            // Do not accept any other fragment type
            accept = false;
        }
        return accept;
    }

    private FilterTagsFragment getTagsFragment() {
        // The cast assumes the adapter places the tags fragment at position 1; getFiltersFragment
        // makes the same assumption for position 0.
        return (FilterTagsFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
    }

    private FiltersFragment getFiltersFragment() {
        return (FiltersFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Inflate the tag menu only on the tags tab, then the menu common to all tabs
        boolean isTagsFragmentVisible = getCurrentPageIndex() == 1;
        // Tag items are inflated before the common filter items, so on the tags page they come
        // first in the menu.
        if (isTagsFragmentVisible) inflater.inflate(R.menu.menu_tags_checkable, menu);
        inflater.inflate(R.menu.menu_filters, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.menu_filters_clear:
                // Clear all filters and return to previous screen
                Intent intent = new Intent();
                // An empty Filters tells the caller that all filters are cleared; the current
                // selections on both pages are discarded.
                intent.putExtra("filters_intent", new Filters());
                setResult(RESULT_OK, intent);
                finish();
                consumed = true;
                break;
            case android.R.id.home:
                // Do the same thing that the back button would
                applyFilters();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
}
