package com.lanletix.bgmonitor.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.listeners.PagerCallback;
import com.lanletix.bgmonitor.fragments.BaseFragment;
import com.lanletix.bgmonitor.fragments.SafeDialogFragment;
import com.lanletix.bgmonitor.views.CustomViewPager;

/**
 * Base Activity for any activity that uses tabs
 */
public abstract class TabbedActivity extends BaseActivity implements PagerCallback {
    protected CustomViewPager viewPager;

    @Override
    public void finish() {
        // Hides the soft keyboard before the activity closes.
        BgMonitorApp.hideKeyboard(this);
        super.finish();
    }

    /**
     * Determines whether to accept the given fragment.
     * @param fragment Fragment to accept
     */
    public abstract boolean acceptFragment(SafeDialogFragment fragment);

    //-------------------------------------------------------------------------
    //region Tab setup stuff
    //-------------------------------------------------------------------------

    @Override
    public void onPageEntered(int index) {
        invalidateOptionsMenu();
        // Each page switch reaches the fragment as a resume. getPage returns null before
        // setupTabs, so this must only run once the pager exists.
        getPage(index).onActivityResumed(false);
    }

    @Override
    public void onPageLeaving(int index) {
        // Mirrors onPageEntered: the page being left gets a pause. It has the same requirement
        // that setupTabs has already run.
        getPage(index).onActivityPaused(false);
    }

    /**
     * Sets up the tabs.
     *
     * @param pagerAdapter     Pager adapter
     * @param defaultPageIndex Default page index to view
     */
    protected final void setupTabs(
        FragmentPagerAdapter pagerAdapter,
        int defaultPageIndex) {
        // The layout must contain R.id.tabs and R.id.viewpager, so call this after setContentView.
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        viewPager.setupWithPages(
            this,
            pagerAdapter,
            defaultPageIndex,
            tabs);
    }

    /**
     * Sets up the tabs, starting from default page 0.
     *
     * @param pagerAdapter Pager adapter
     */
    protected void setupTabs(FragmentPagerAdapter pagerAdapter) {
        setupTabs(pagerAdapter, 0);
    }

    /**
     * Gets the current page index.
     *
     * @return Index, or -1 if none exists
     */
    public int getCurrentPageIndex() {
        // Returns -1 until setupTabs has assigned the pager.
        return viewPager == null ? -1 : viewPager.getCurrentItem();
    }

    /**
     * Gets the current page fragment.
     *
     * @return Fragment, or null if none found
     */
    protected final BaseFragment getCurrentPage() {
        // Before setup, the -1 index reaches getPage, which returns null because the pager is
        // null.
        return getPage(getCurrentPageIndex());
    }

    /**
     * Gets the page fragment at the specified index.
     *
     * @return Fragment, or null if not found
     */
    protected BaseFragment getPage(int index) {
        // The cast throws ClassCastException if a page fragment is not a BaseFragment.
        return viewPager == null
               ? null
               : (BaseFragment) viewPager.getFragment(index);
    }

    //endregion
}
