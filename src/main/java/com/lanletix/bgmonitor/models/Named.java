/*
 * Contract for things that have a name: Food, InsulinType and Tag.
 */
package com.lanletix.bgmonitor.models;

public interface Named {
	String getName();
}
