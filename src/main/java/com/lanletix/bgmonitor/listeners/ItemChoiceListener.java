/*
 * Callback used by dialog builders to report a chosen item together with the builder that produced
 * it.
 */
package com.lanletix.bgmonitor.listeners;

import com.lanletix.bgmonitor.views.dialogs.BaseDialogBuilder;

public interface ItemChoiceListener
{
	void onItemChosen(BaseDialogBuilder builder, int which);
}
