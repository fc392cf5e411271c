package com.lanletix.bgmonitor.views;

import android.support.design.widget.TabLayout;

import com.lanletix.bgmonitor.listeners.PagerCallback;

/**
 * Forwards tab changes from the pager's tab strip to the presenter.
 */
final class TabPagerListener implements TabLayout.OnTabSelectedListener {
  // TabLayout.OnTabSelectedListener methods

  @Override
  public final void onTabSelected(TabLayout.Tab tab) {
    // Selecting reports entering the page at the tab's position, and unselecting reports leaving it.
    presenter.onPageEntered(tab.getPosition());
  }

  @Override
  public final void onTabUnselected(TabLayout.Tab tab) {
    presenter.onPageLeaving(tab.getPosition());
  }

  @Override
  public final void onTabReselected(TabLayout.Tab tab) {
  }

  // Initialization methods

  TabPagerListener(CustomViewPager pager, PagerCallback presenter) {
    super();
    this.pager = pager;
    this.presenter = presenter;
  }

  final CustomViewPager pager;
  final PagerCallback presenter;
}
