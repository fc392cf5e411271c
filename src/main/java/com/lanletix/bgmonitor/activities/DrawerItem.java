/*
 * A drawer entry holding a title, an icon resource and a Pro-only flag, with the default row
 * layout that subclasses replace.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.R;

class DrawerItem {
    final BaseDrawerActivity activity;
    String title;
    int iconRes;
    boolean proOnly;

    DrawerItem(BaseDrawerActivity activity2, String title2, int iconResId) {
        activity = activity2;
        title = title2;
        iconRes = iconResId;
    }

    /**
     * Leaves the title null and the icon resource 0.
     */
    public DrawerItem(BaseDrawerActivity activity2) {
        this(activity2, null, 0);
        proOnly = false;
    }

    protected int getLayoutRes() {
        return R.layout.drawer_item;
    }
}
