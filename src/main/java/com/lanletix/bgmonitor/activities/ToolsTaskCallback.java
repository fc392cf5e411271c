/*
 * Receives the Pro status check for the tools screen and posts the result to ToolsActivity on the
 * UI thread through ToolsTaskResultRunnable.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.util.ProStatusCallback;

final class ToolsTaskCallback extends ProStatusCallback {
	final ToolsActivity activity;

	ToolsTaskCallback(ToolsActivity activity2) {
		super();
		activity = activity2;
	}
	
	@Override
	protected final void onCheckComplete(boolean hasPro) {
		// Run on the UI thread
		activity.runOnUiThread(new ToolsTaskResultRunnable(this, hasPro));
	}
}
