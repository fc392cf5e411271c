/*
 * Notifies a listener when a pager page is about to be left and when a different page has been
 * entered.
 */
package com.lanletix.bgmonitor.listeners;

public interface PagerCallback
{
	void onPageEntered(int position);

	void onPageLeaving(int position);
}
