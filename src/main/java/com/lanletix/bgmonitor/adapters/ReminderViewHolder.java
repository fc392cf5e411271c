/*
 * Looks up the title, date-time and repeat text views of a reminder row once, so
 * ReminderAdapter.bindItem can set them directly each time the row is reused.
 */
package com.lanletix.bgmonitor.adapters;

import android.view.View;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;

public final class ReminderViewHolder extends ItemHolder
{
    public TextView textTitle;
    public TextView textDateTime;
    public TextView textRepeat;

    final ReminderAdapter reminderAdapter;

    public ReminderViewHolder(ReminderAdapter aAdapter, View view)
    {
        super(aAdapter, view);
        reminderAdapter = aAdapter;
        textTitle = (TextView) view.findViewById(R.id.reminders_listitem_text_title);
        textDateTime = (TextView) view.findViewById(R.id.reminders_listitem_text_datetime);
        textRepeat = (TextView) view.findViewById(R.id.reminders_listitem_text_repeat);
    } // end constructor
} // end class
