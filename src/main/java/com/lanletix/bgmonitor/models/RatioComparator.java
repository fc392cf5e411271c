/*
 * Sorts RangeValue items by ratio, ascending, with equal ratios ordered by level index. For
 * example, all-zero ratios give INRANGE, then LOW, then HIGH.
 */
package com.lanletix.bgmonitor.models;

import java.util.Comparator;

final class RatioComparator implements Comparator {
	final RangeTally tally;

	RatioComparator(RangeTally tally) {
		this.tally = tally;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		RangeValue a = (RangeValue)o1;
		RangeValue b = (RangeValue)o2;
		// Ascending by ratio, ties broken by level index
		int compare = Double.compare(a.ratio, b.ratio);
		return (compare == 0 ? Integer.compare(a.level.index, b.level.index) : compare);
	}
}
