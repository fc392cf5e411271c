/*
 * Runnable that refills the owning insulin entry fragment's insulin spinner, passing true as the
 * second argument.
 */
package com.lanletix.bgmonitor.fragments;

final class ReloadRunnable
	implements Runnable
{
	final InsulinEntryFragment owner;

	ReloadRunnable(InsulinEntryFragment insulinEntryfragment)
	{
		owner = insulinEntryfragment;
	}

	public final void run()
	{
		owner.fillInsulinSpinner(owner.insulinSpinner, true);
	}
}
