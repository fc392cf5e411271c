// Stand-in for AHBottomNavigationAdapter of AHBottomNavigation (com.aurelhubert:ahbottomnavigation),
// which the registry does not serve: builds the navigation items from a menu resource.
package com.aurelhubert.ahbottomnavigation;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigationAdapter {
    private final Menu menu;

    public AHBottomNavigationAdapter(Activity activity, int menuRes) {
        // A popup menu that is never shown serves as the holder of the inflated items.
        PopupMenu popupMenu = new PopupMenu(activity, new View(activity));
        popupMenu.inflate(menuRes);
        menu = popupMenu.getMenu();
    }

    /** Replaces the items of bottomNavigation with one item per menu item. */
    public void setupWithBottomNavigation(AHBottomNavigation bottomNavigation) {
        List<AHBottomNavigationItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            items.add(new AHBottomNavigationItem(String.valueOf(item.getTitle()), item.getIcon()));
        }
        bottomNavigation.removeAllItems();
        bottomNavigation.addItems(items);
    }
}
