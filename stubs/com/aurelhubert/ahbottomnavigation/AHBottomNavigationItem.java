// Stand-in for AHBottomNavigationItem of AHBottomNavigation (com.aurelhubert:ahbottomnavigation),
// which the registry does not serve: the title and icon of one bottom-navigation item.
package com.aurelhubert.ahbottomnavigation;

import android.graphics.drawable.Drawable;

public class AHBottomNavigationItem {
    private final String title;
    private final Drawable drawable;

    public AHBottomNavigationItem(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
