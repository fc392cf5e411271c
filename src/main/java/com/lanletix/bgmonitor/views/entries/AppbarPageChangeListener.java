/*
 * Saves the index of each newly selected ViewPager page through AppPreferences.setAppView; the
 * scroll position and scroll state callbacks do nothing.
 */
package com.lanletix.bgmonitor.views.entries;

import android.support.v4.view.ViewPager;

import com.lanletix.bgmonitor.preferences.AppPreferences;

final class AppbarPageChangeListener implements ViewPager.OnPageChangeListener {
  private final EntriesAppbarHeaderView header;

  AppbarPageChangeListener(EntriesAppbarHeaderView header) {
    this.header = header;
  }

  @Override
  public final void onPageScrolled(int position, float offset, int offsetPixels) {}

  @Override
  public final void onPageSelected(int position) {
    // The page position itself is stored, with no mapping.
    AppPreferences.setAppView(position);
  }

  @Override
  public final void onPageScrollStateChanged(int state) {}
}
