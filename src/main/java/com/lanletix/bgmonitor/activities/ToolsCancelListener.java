package com.lanletix.bgmonitor.activities;

import android.content.DialogInterface;

final class ToolsCancelListener implements DialogInterface.OnCancelListener {
	final ToolsActivity activity;

	ToolsCancelListener(ToolsActivity activity2) {
		activity = activity2;
	}
	
	/**
	 * Cancelling the dialog also cancels the running task.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancel any existing tasks
		activity.taskHandle.cancelTask();
	}
}
