/*
 * Plain holder for insight rows. InsightAdapter binds data straight onto the item view, so this
 * holder adds no views of its own.
 */
package com.lanletix.bgmonitor.adapters;

import android.view.View;

public final class InsightViewHolder extends ItemHolder
{
    final InsightAdapter insightAdapter;

    InsightViewHolder(InsightAdapter aAdapter, View view)
    {
        super(aAdapter, view);
        insightAdapter = aAdapter;
    } // end constructor
} // end class
