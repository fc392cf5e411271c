/*
 * Holds the name and duration text views of an insulin row, looked up once so
 * InsulinAdapter.bindItem can fill them directly.
 */
package com.lanletix.bgmonitor.adapters;

import android.view.View;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;

public final class InsulinViewHolder extends ItemHolder
{
    public TextView textName;
    public TextView textIobDuration;

    final InsulinAdapter insulinAdapter;

    InsulinViewHolder(InsulinAdapter aAdapter, View view)
    {
        super(aAdapter, view);
        insulinAdapter = aAdapter;
        textName = (TextView) view.findViewById(R.id.insulin_listitem_text_name);
        textIobDuration = (TextView) view.findViewById(R.id.insulin_listitem_text_iobduration);
    } // end constructor
} // end class
