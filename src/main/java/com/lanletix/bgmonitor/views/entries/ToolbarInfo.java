/*
 * Holds the result of ToolbarInfoLoadTask: today's average glucose and the recent counted entries.
 */
package com.lanletix.bgmonitor.views.entries;

import com.lanletix.bgmonitor.models.BloodGlucose;

import java.util.List;

final class ToolbarInfo {
  BloodGlucose glucose;
  List entries;

  ToolbarInfo(BloodGlucose glucose, List entries) {
    this.glucose = glucose;
    this.entries = entries;
  }
}
