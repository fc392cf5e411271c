/*
 * Forwards each text change, together with a fixed view, to a SearchTextListener.
 */
package com.lanletix.bgmonitor.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class TextChangeWatcher
	implements TextWatcher
{
	private SearchTextListener listener;
	private View view;

	public TextChangeWatcher(SearchTextListener listener, View view)
	{
		this.listener = listener;
		this.view = view;
	}

	public final void afterTextChanged(Editable s)
	{
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// The full current text is passed on every change, not just the edited range.
		listener.onSearchTextChanged(s, view);
	}
}
