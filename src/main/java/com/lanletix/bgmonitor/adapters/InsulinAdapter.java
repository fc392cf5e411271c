/*
 * Lists insulin types under a header titled with the insulin title resource. Each insulin gets one
 * row layout showing its name and the text from formatDuration. Every item reports view type 0,
 * which onCreateViewHolder maps to InsulinViewHolder. Any other type is left to HeaderAdapter's
 * onCreateViewHolder.
 */
package com.lanletix.bgmonitor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.InsulinType;

public final class InsulinAdapter extends HeaderAdapter
{
    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, Object aItem)
    {
        InsulinViewHolder insulinHolder = (InsulinViewHolder) holder;
        InsulinType insulin = (InsulinType) aItem;
        insulinHolder.textName.setText(insulin.name);
        // The duration text comes ready-made from InsulinType.formatDuration; the adapter does no
        // formatting of its own.
        insulinHolder.textIobDuration.setText(insulin.formatDuration());
    } // end method

    @Override
    protected final int getItemViewType(Object aItem)
    {
        return 0;
    } // end method

    @Override
    protected final String getHeaderTitle(Context aContext)
    {
        // The title is read from resources on each call, so it follows the given context's
        // configuration.
        return aContext.getString(R.string.insulin_title);
    } // end method

    public InsulinAdapter(ItemCallback onItemCallback, SelectionHelper selHelper)
    {
        super(onItemCallback, selHelper);
    } // end constructor

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType)
        {
            case 0:
            {
                View view = inflater.inflate(R.layout.listitem_insulin, parent, false);
                viewHolder = new InsulinViewHolder(this, view);
                break;
            } // end case
            default:
                // Types other than 0 are created by HeaderAdapter rather than by this adapter.
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        } // end switch
        return viewHolder;
    } // end method
} // end class
