/*
 * A drawer entry with no title or icon that draws the divider layout; DrawerAdapter binds nothing
 * to it and disables it.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.R;

final class DrawerDividerItem extends DrawerItem {
	final BaseDrawerActivity activity;

	public DrawerDividerItem(BaseDrawerActivity activity2) {
		super(activity2);
		activity = activity2;
	}
	
	@Override 
	protected final int getLayoutRes() {
		return R.layout.view_drawer_divider;
	}
}
