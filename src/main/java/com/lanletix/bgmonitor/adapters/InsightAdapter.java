package com.lanletix.bgmonitor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.insight.BolusInsight;
import com.lanletix.bgmonitor.models.insight.Insight;
import com.lanletix.bgmonitor.models.insight.WeeklyInsight;
import com.lanletix.bgmonitor.views.insights.BgInsightView;
import com.lanletix.bgmonitor.views.insights.WeeklyInsightView;

/**
 * List of insight cards, each bound by a custom view that matches its insight type.
 */
public final class InsightAdapter extends BaseItemAdapter
{
    final InsightClickListener listener;

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, Object aItem)
    {
        Insight insight = (Insight) aItem;
        // The item view is cast to the view type chosen in onCreateViewHolder, so the view types
        // and these branches must stay in step. Other insight types, which get the base adapter's
        // holder, are left unbound.
        if (insight instanceof BolusInsight)
        {
            BgInsightView bgInsightViews = (BgInsightView) holder.itemView;
            bgInsightViews.bindInsight(insight, listener);
        } // end if
        else if (insight instanceof WeeklyInsight)
        {
            WeeklyInsightView weeklyInsightView = (WeeklyInsightView) holder.itemView;
            weeklyInsightView.bindInsight(insight, listener);
        } // end else if
    } // end method

    @Override
    protected final int getItemViewType(Object aItem)
    {
        Insight insight = (Insight) aItem;
        // -1 is used for unknown insight types, which onCreateViewHolder passes to the base
        // adapter.
        int itemType = -1;
        if (insight instanceof BolusInsight)
        {
            itemType = 0;
        } // end if
        else if (insight instanceof WeeklyInsight)
        {
            itemType = 1;
        } // end else if
        return itemType;
    } // end method

    /**
     * No item callback or selection helper is used; clicks go through the listener given to each
     * insight view.
     */
    public InsightAdapter(InsightClickListener aListener)
    {
        super(null, null);
        listener = aListener;
    } // end constructor

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType)
        {
            // Both cases use InsightViewHolder; only the inflated layout differs.
            case 0:
            {
                View bgInsightView = inflater.inflate(R.layout.listitem_insight_bg, parent, false);
                viewHolder = new InsightViewHolder(this, bgInsightView);
                break;
            } // end case
            case 1:
            {
                View weeklyInsightView = inflater.inflate(R.layout.listitem_insight_weekly, parent, false);
                viewHolder = new InsightViewHolder(this, weeklyInsightView);
                break;
            } // end case
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        } // end switch
        return viewHolder;
    } // end method
} // end class
