/*
 * Tracks the ids selected in a multi-choice list action mode. Ids are added and removed as items
 * are checked. The mode title shows the selected count, and the mode finishes when the count
 * reaches zero. onCreateActionMode must run first, because it stores the mode that the title
 * updates use. Destroying the mode clears the selection.
 */
package com.lanletix.bgmonitor.listeners;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import java.util.HashSet;
import java.util.Set;

public abstract class SelectionActionModeCallback
	implements AbsListView.MultiChoiceModeListener
{
	private ActionMode actionMode;
	/**
	 * Item ids of the checked rows. It is emptied only when the action mode is destroyed.
	 */
	public Set selectedIds;

	protected SelectionActionModeCallback()
	{
		selectedIds = new HashSet();
	}

	public final boolean isSelected(long itemId)
	{
		return selectedIds.contains(itemId);
	}

	/**
	 * When the last id is removed, the mode finishes instead of showing a count of 0.
	 */
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
	{
		if (checked) {
			selectedIds.add(id);
		} else {
			selectedIds.remove(id);
		}

		int size = selectedIds.size();
		if (size == 0) {
			finishMode();
		} else {
			this.actionMode.setTitle(String.valueOf(size));
		}
	}

	/**
	 * The default action simply closes the mode.
	 */
	public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
	{
		actionMode.finish();
		return true;
	}

	public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
	{
		this.actionMode = actionMode;
		actionMode.getMenuInflater().inflate(getMenuResource(), menu);
		return true;
	}

	public void onDestroyActionMode(ActionMode actionMode)
	{
		this.actionMode = null;
		selectedIds.clear();
	}

	public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
	{
		// Returning false tells the framework the menu was not changed.
		return false;
	}

	public abstract int getMenuResource();

	public final void finishMode()
	{
		if (actionMode != null) {
			actionMode.finish();
		}
	}
}
