package com.lanletix.bgmonitor.listeners;

import com.lanletix.bgmonitor.views.dialogs.BaseDialogBuilder;

/**
 * Called with the dialog builder that raised the choice and the index picked.
 */
public abstract interface ItemChoiceListener
{
	public abstract void onItemChosen(BaseDialogBuilder builder, int which);
}
