/*
 * Callback reporting a new selected position along with the id of the spinner it came from.
 */
package com.lanletix.bgmonitor.listeners;

public interface ValuePairListener
{
	void onValuesChanged(int spinnerId, int position);
}
