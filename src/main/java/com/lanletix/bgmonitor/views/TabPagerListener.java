package com.lanletix.bgmonitor.views;

import android.support.design.widget.cn;
import android.support.design.widget.cs;

import com.lanletix.bgmonitor.listeners.PagerCallback;

/**
 * Forwards tab changes from the pager's tab strip to the presenter.
 */
final class TabPagerListener implements cn {
  // cn methods

  @Override
  public final void a(cs tab) {
    // a() reports entering the page given by tab.e, and b() reports leaving it.
    presenter.onPageEntered(tab.e);
  }

  @Override
  public final void b(cs tab) {
    presenter.onPageLeaving(tab.e);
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
