package com.lanletix.bgmonitor.listeners;

import android.view.View;

/**
 * Receives the current query together with the view that produced it.
 */
public abstract interface SearchTextListener
{
	public abstract void onSearchTextChanged(CharSequence query, View view);
}
