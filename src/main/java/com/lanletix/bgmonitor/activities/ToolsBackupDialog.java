/*
 * Shows the backup options dialog for the tools screen, with the given listener receiving the
 * chosen option. It differs from BackupOptionsDialog only in reporting centered gravity.
 */
package com.lanletix.bgmonitor.activities;

import android.content.Context;
import android.view.Gravity;

import com.lanletix.bgmonitor.listeners.ItemChoiceListener;
import com.lanletix.bgmonitor.views.dialogs.BackupOptionsDialog;

final class ToolsBackupDialog extends BackupOptionsDialog {
	final ToolsActivity activity;

	ToolsBackupDialog(ToolsActivity activity2, Context activity3, ItemChoiceListener itemChoiceListener) {
		super(activity3, itemChoiceListener);
		activity = activity2;
	}

	// ToolsActivity applies it to the window of the shown dialog.
	protected final int getGravity() {
		return Gravity.CENTER;
	}
}
