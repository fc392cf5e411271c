/*
 * Lets a sectioned adapter set a header row's title whatever its holder class.
 */
package com.lanletix.bgmonitor.adapters;

public interface HeaderTextBinder {
   void setHeaderText(String text);
}
