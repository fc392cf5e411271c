/*
 * A titled drawer entry with an icon that uses the secondary row layout, which DrawerAdapter gives
 * its own view type, 3.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.R;

final class SecondaryDrawerItem extends DrawerItem {
	final BaseDrawerActivity activity;

	public SecondaryDrawerItem(BaseDrawerActivity activity2, String title, int iconResourceId) {
		super(activity2, title, iconResourceId);
		activity = activity2;
	}
	
	@Override
	protected final int getLayoutRes() {
		return R.layout.drawer_item_secondary;
	}
}
