package com.lanletix.bgmonitor.adapters;

/**
 * Notified when the set of insights has changed.
 */
public interface InsightClickListener
{
    public abstract void onInsightsChanged();
}
