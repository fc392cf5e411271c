/*
 * Caches a preference header row's title view so PreferenceHeaderAdapter looks it up only once per
 * row.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;

final class HeaderViewHolder {
    TextView titleView;

    public HeaderViewHolder(View view) {
        titleView = (TextView)view.findViewById(R.id.preference_header_title);
    }
}
