package com.lanletix.bgmonitor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanletix.bgmonitor.views.entries.EntriesIndexListener;
import com.lanletix.bgmonitor.views.entries.RateAppView;

/**
 * Holder for the rate-app row. The view must be a RateAppView, otherwise the cast fails.
 */
final class RateAppViewHolder extends RecyclerView.ViewHolder
{
    public RateAppViewHolder(View view, EntriesIndexListener stateListener)
    {
        super(view);
        RateAppView rateAppView = (RateAppView) view;
        // The listener is told when the rating prompt changes state.
        rateAppView.setRateAppStateChangedListener(stateListener);
    } // end constructor
} // end class
