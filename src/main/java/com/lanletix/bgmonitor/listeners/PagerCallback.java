package com.lanletix.bgmonitor.listeners;

/**
 * Leaving is reported before entering, with the old position.
 */
public abstract interface PagerCallback
{
	public abstract void onPageEntered(int position);

	public abstract void onPageLeaving(int position);
}
