/*
 * Receives the item behind a row click that selection mode did not take.
 */
package com.lanletix.bgmonitor.adapters;

public interface ItemCallback {
   void onItemClicked(Object item);
}
