/*
 * Declares one query, isEnabled, for types that report whether they are switched on.
 */
package com.lanletix.bgmonitor.preferences;

public interface Checkable {

    boolean isEnabled();
}
