/*
 * Swaps a secondary drawer item for a hidden one when the user has Pro; without Pro nothing
 * changes.
 */
package com.lanletix.bgmonitor.activities;

final class SecondaryItemRunnable implements Runnable {
    final SecondaryItemCallback parent;
    final boolean hasPro;

    SecondaryItemRunnable(SecondaryItemCallback callback, boolean hasPro2) {
        parent = callback;
        hasPro = hasPro2;
    }

    public final void run() {
        if (hasPro) {
            // Swap the menu item to a hidden one
            parent.adapter.remove(parent.item);
            // Inserting at index 6 keeps the list length the same. Later rows keep their positions
            // only if the removed item was at 6, and an index above the list size throws.
            parent.adapter.insert(new HiddenDrawerItem(parent.activity), 6);
        }
    }
}
