/*
 * Holder for the views of one list row, so they are looked up once and then reused.
 */
package com.lanletix.bgmonitor.activities;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    public ViewGroup container;
    public ImageView icon;
    public TextView primaryText;
    public TextView secondaryText;
}
