/*
 * Shows a list of PreferenceHeader items, one row each with its title, all using a single row
 * layout. Rows are recycled: when a row is first inflated, its title view is cached in a
 * HeaderViewHolder stored as the view tag, and later reuses read it back from there.
 */
package com.lanletix.bgmonitor.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanletix.bgmonitor.R;

import java.util.List;

final class PreferenceHeaderAdapter extends ArrayAdapter<PreferenceHeader> {
    private final LayoutInflater inflater;

    public PreferenceHeaderAdapter(Context context, List<PreferenceHeader> objects) {
        super(context, 0, objects);
        // The inflater is fetched once from the context's system service and reused for every row.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_preference_header, parent, false);

            viewHolder = new HeaderViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder)convertView.getTag();
        }

        PreferenceHeader item = getItem(position);
        // titleRes is a string resource id, resolved through the adapter's context each time a row
        // is bound.
        viewHolder.titleView.setText(getContext().getString(item.titleRes));

        return convertView;
    }
}
