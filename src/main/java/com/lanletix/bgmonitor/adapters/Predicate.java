package com.lanletix.bgmonitor.adapters;

/**
 * Test used by findItem; the first item returning true is chosen.
 */
public interface Predicate {
   boolean test(Object item);
}
