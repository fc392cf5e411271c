package com.lanletix.bgmonitor.listeners;

/**
 * Receives a pair of values that changed together.
 */
public abstract interface ValuePairListener
{
	public abstract void onValuesChanged(int spinnerId, int position);
}
