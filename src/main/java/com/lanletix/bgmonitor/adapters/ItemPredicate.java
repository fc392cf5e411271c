package com.lanletix.bgmonitor.adapters;

/**
 * EndlessScrollListener asks this of the last item; true allows loading more.
 */
public interface ItemPredicate {
   boolean test(Object item);
}
