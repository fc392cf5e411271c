package com.lanletix.bgmonitor.listeners;

import android.support.v4.view.ViewPager;

/**
 * Only onPageSelected reaches the callback; the other two overrides are empty. The starting page is passed in
 * so that selecting it again does not count as entering it.
 */
public final class PageChangeListener
	implements ViewPager.OnPageChangeListener
{
	private PagerCallback pagerCallback;
	private int currentPage;

	public PageChangeListener(PagerCallback pagerCallback, int currentPage)
	{
		this.pagerCallback = pagerCallback;
		this.currentPage = currentPage;
	}

	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	public final void onPageScrollStateChanged(int state)
	{
	}

	// Reports leaving the current page and, if the position changed, entering the new one.
	public final void onPageSelected(int position)
	{
		pagerCallback.onPageLeaving(currentPage);
		// Re-selecting the current page reports leaving but not entering.
		if (currentPage != position) {
			currentPage = position;
			pagerCallback.onPageEntered(position);
		}
	}
}
