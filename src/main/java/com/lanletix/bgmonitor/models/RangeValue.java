/*
 * Immutable pair of a range level and its share of the tally.
 */
package com.lanletix.bgmonitor.models;

public final class RangeValue {
	public final RangeLevel level;
	public final double ratio;

	public RangeValue(RangeLevel level, double ratio) {
		this.level = level;
		this.ratio = ratio;
	}
}
