/*
 * Feeds a list of Entry objects to a Spark line chart: x is each entry's timestamp in
 * milliseconds, y is its glucose in the user's preferred unit, and the baseline sits at the middle
 * of the configured target range.
 */
package com.lanletix.bgmonitor.views.entries;

import com.robinhood.spark.SparkAdapter;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Useful for displaying blood glucose levels on a graph.
 */
final class SparkChartAdapter extends SparkAdapter {

  /**
   * Read by index; each item must be an Entry, or getX and getY throw ClassCastException.
   */
  List entries = new ArrayList<>();

  @Override
  public int getCount() {
    return entries.size();
  }

  @Override
  public Object getItem(int index) {
    return entries.get(index);
  }

  @Override
  public float getX(int index) {
    return ((Entry) entries.get(index)).dateTime.getMillis();
  }

  @Override
  public float getY(int index) {
    return (float) ((Entry) entries.get(index)).bloodGlucose.valueForUnit(AppPreferences.getBgUnits());
  }

  @Override
  public float getBaseLine() {
    BloodGlucose lowRange = AppPreferences.getBgRangeLow();
    BloodGlucose highRange = AppPreferences.getBgRangeHigh();
    // Midpoint of the range in the current unit; for example, a low of 70 and a high of 180 give
    // 125.
    return (float) ((lowRange.valueForUnit(AppPreferences.getBgUnits())
          + highRange.valueForUnit(AppPreferences.getBgUnits())) / 2);
  }

  @Override
  public boolean hasBaseLine() {
    return true;
  }
}
