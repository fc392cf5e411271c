/*
 * Updates the tools screen as if the user lacks Pro by passing false.
 */
package com.lanletix.bgmonitor.activities;

final class ToolsUpdateRunnable implements Runnable {
	final ToolsActivity activity;

	ToolsUpdateRunnable(ToolsActivity activity2) {
		activity = activity2;
	}
	
	@Override
	public final void run() {
		activity.updateProStatus(false);
	}
}
