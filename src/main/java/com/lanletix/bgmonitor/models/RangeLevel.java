/*
 * Three range levels with fixed indexes 0 to 2; fromIndex maps them back in declaration order.
 */
package com.lanletix.bgmonitor.models;

public enum RangeLevel {
	INRANGE(0),
	LOW(1),
	HIGH(2);
	private static final RangeLevel[] VALUES = values();
	public static RangeLevel fromIndex(int index) {
		return VALUES[index];
	}

	public final int index;
	RangeLevel(int index) {
		this.index = index;
	}
}
