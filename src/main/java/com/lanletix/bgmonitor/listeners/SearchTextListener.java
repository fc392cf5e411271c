/*
 * Callback for search text changes, passing the current text and the view it belongs to.
 */
package com.lanletix.bgmonitor.listeners;

import android.view.View;

public interface SearchTextListener
{
	void onSearchTextChanged(CharSequence query, View view);
}
