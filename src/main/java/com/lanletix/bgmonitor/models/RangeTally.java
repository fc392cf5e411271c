/*
 * Counts readings as low, in range or high and derives each share of the total. getLevel picks the
 * largest count. getSortedRatios returns all three shares as RangeValue items, in ascending order
 * through RatioComparator.
 */
package com.lanletix.bgmonitor.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RangeTally {
	public int low;
	public int inRange;
	public int high;

	public RangeTally() {
			low = 0;
			inRange = 0;
			high = 0;
	}

	public final RangeLevel getLevel() {
		// Ties go first to in range and then to low. For example, counts of 3, 3 and 1 give
		// INRANGE, and low 4, high 4, in range 2 give LOW.
		if (inRange >= low && inRange >= high)
			return RangeLevel.INRANGE;
		else if (low >= inRange && low >= high)
			return RangeLevel.LOW;
		else
			return RangeLevel.HIGH;
	}

	public final double getLevelRatio() {
		switch (getLevel()) {
			case INRANGE: return getInRangeRatio();
			case LOW:     return getLowRatio();
			case HIGH:    return getHighRatio();
			default:      return 0.0;
		}
	}

	public final List getSortedRatios() {
		List<RangeValue> ratios = new ArrayList<>();
		ratios.add(new RangeValue(RangeLevel.INRANGE, getInRangeRatio()));
		ratios.add(new RangeValue(RangeLevel.LOW, getLowRatio()));
		ratios.add(new RangeValue(RangeLevel.HIGH, getHighRatio()));
		// For in range 5, low 2 and high 1 (a total of 8), the order is HIGH 0.125, LOW 0.25,
		// INRANGE 0.625.
		Collections.sort(ratios, new RatioComparator(this));
		return ratios;
	}

	private int getTotal() {
		return inRange + low + high;
	}
	public final double getInRangeRatio() {
		// Count over the total of all three, e.g. 2 in range out of 8 gives 0.25. With no readings
		// every ratio is 0.
		return getTotal() == 0 ? 0.0 : (double)inRange / getTotal();
	}
	private double getLowRatio() {
		return getTotal() == 0 ? 0.0 : (double)low / getTotal();
	}
	private double getHighRatio() {
		return getTotal() == 0 ? 0.0 : (double)high / getTotal();
	}

	public final void incrementLow() {
		low++;
	}
	public final void incrementInRange() {
		inRange++;
	}
	public final void incrementHigh() {
		high++;
	}
}
