/*
 * A drawer entry with an empty title and no icon that uses the hidden layout; DrawerAdapter binds
 * nothing to it.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.R;

final class HiddenDrawerItem extends DrawerItem {
	final BaseDrawerActivity activity;

	public HiddenDrawerItem(BaseDrawerActivity activity2) {
		super(activity2, "", 0);
		activity = activity2;
	}
	
	@Override 
	protected final int getLayoutRes() {
		return R.layout.drawer_item_hidden;
	}
}
