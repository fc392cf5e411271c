package com.lanletix.bgmonitor.views;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.listeners.PageChangeListener;
import com.lanletix.bgmonitor.listeners.PagerCallback;

/**
 * Custom {@link android.support.v4.view.ViewPager} extension to reduce boilerplate code for
 * {@link android.support.design.widget.TabLayout} presence.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setup the viewpager with pages and optionally setup a tab layout.
     * @param pagerCallback The pages' fragment callback
     * @param adapter Fragment adapter to use to populate the pages
     * @param startingPage The page index to show initially
     * @param tabLayout A {@link android.support.design.widget.TabLayout}.
     *                  If not null, then this will be set up with the viewpager.
     *                  If null, then this will use {@link com.lanletix.bgmonitor.listeners.PageChangeListener}
     *                  to notify the callback that a page has been selected.
     */
    public final void setupWithPages(PagerCallback pagerCallback, FragmentPagerAdapter adapter,
            int startingPage, TabLayout tabLayout) {
        setAdapter(adapter);
        setOffscreenPageLimit(adapter.getCount());
        // Clamped into 0 to count-1. With a count of 3, -1 becomes 0 and 5 becomes 2. With 0 pages the
        // result is -1.
        startingPage = Math.max(0, startingPage);
        startingPage = Math.min(adapter.getCount()-1, startingPage);
        setCurrentItem(startingPage);

        // Only one listener path is wired up: the tab listener, or without tabs a
        // PageChangeListener seeded with the clamped starting page.
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(this);
            tabLayout.addOnTabSelectedListener(new TabPagerListener(this, pagerCallback));
        } else {
            addOnPageChangeListener(new PageChangeListener(pagerCallback, startingPage));
        }
    }

    /**
     * @return The fragment for the given position, or null if there is no fragment for that position
     */
    public final Fragment getFragment(int position) {
        PagerAdapter adapter = getAdapter();
        // Out-of-range positions return null before the adapter is consulted.
        if (position < 0 || position >= adapter.getCount()) {
            return null;
        }

        return (Fragment) adapter.instantiateItem(this, position);
    }

    public Fragment getCurrentFragment() {
        return getFragment(getCurrentItem());
    }
}
