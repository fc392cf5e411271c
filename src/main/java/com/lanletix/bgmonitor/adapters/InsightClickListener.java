/*
 * Callback passed to insight views so they can report that the insights changed.
 */
package com.lanletix.bgmonitor.adapters;

public interface InsightClickListener
{
    void onInsightsChanged();
}
