/*
 * Declares an empty interface with no methods, used only as a type.
 */
package com.lanletix.bgmonitor.views;

public interface Marker {}
