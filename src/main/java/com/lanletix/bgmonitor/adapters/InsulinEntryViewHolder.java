/*
 * Binds an insulin-only entry as the amount in units followed by the insulin's label. The parent
 * binding fills the shared entry fields first.
 */
package com.lanletix.bgmonitor.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.InsulinType;

final class InsulinEntryViewHolder extends EntryListItemHolder
{
    public TextView textInsulin;

    final EntriesAdapter entriesAdapter;

    public InsulinEntryViewHolder(EntriesAdapter adapter, View view)
    {
        super(adapter, view);
        entriesAdapter = adapter;
        textInsulin = (TextView) view.findViewById(R.id.entries_listitem_text_insulin);
    } // end method

    @Override
    public final void bindEntry(Entry aEntry)
    {
        super.bindEntry(aEntry);
        Context ctx = itemView.getContext();
        // The amount goes through String.valueOf with no rounding, unlike the two-decimal amounts
        // in EntryViewHolder. For example, 2.5 shows as "2.5".
        String units = ctx.getString(R.string.separator_suffix_insulin_units, String.valueOf(aEntry.getInsulinAmount()));
        String insulinDesc = "";
        if (aEntry.insulinId != null)
        {
            InsulinType insulin = (InsulinType) entriesAdapter.insulinCache.get(aEntry.insulinId);
            if (insulin != null)
            {
                insulinDesc = formatInsulinLabel(aEntry, insulin);
            } // end if
        } // end if
        // Falls back to the generic insulin title when the entry has no insulin id or the cache
        // holds no matching type, so the units always have a label.
        if (TextUtils.isEmpty(insulinDesc))
        {
            insulinDesc = ctx.getString(R.string.insulin_title);
        } // end if
        String insulinFull = ctx.getString(R.string.separator_space, units, insulinDesc);
        textInsulin.setText(insulinFull);
    } // end method
} // end class
