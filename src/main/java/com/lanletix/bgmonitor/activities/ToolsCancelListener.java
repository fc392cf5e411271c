package com.lanletix.bgmonitor.activities;

import android.content.DialogInterface;

final class ToolsCancelListener implements DialogInterface.OnCancelListener {
	final ToolsActivity activity;

	ToolsCancelListener(ToolsActivity activity2) {
		activity = activity2;
	}
	
	/**
	 * Cancelling the dialog also cancels the backup task manager's work.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancel any existing tasks
		activity.backupTaskManager.cancelTask();
	}
}
