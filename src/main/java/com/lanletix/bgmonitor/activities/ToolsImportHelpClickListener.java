/*
 * Opens the import help page for ToolsActivity through IntentHelper when the view is clicked.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;

import com.lanletix.bgmonitor.util.IntentHelper;

final class ToolsImportHelpClickListener implements View.OnClickListener {
	final ToolsActivity activity;

	ToolsImportHelpClickListener(ToolsActivity activity2) {
		activity = activity2;
	}
	
	public final void onClick(View view) {
		IntentHelper.openImportHelpPage(activity);
	}
}
