/*
 * Shows reminders as rows with a title, a relative date and time, and the repeat weekdays. Every
 * item uses view type 0 and the single reminder layout; any other type falls back to the base
 * adapter. Rows are filled in bindItem from the Reminder fields, with fallbacks for empty notes
 * and for no repeat days.
 */
package com.lanletix.bgmonitor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.TimeUtils;

public final class ReminderAdapter extends BaseItemAdapter
{
    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, Object aItem)
    {
        ReminderViewHolder reminderHolder = (ReminderViewHolder) holder;
        Reminder reminder = (Reminder) aItem;
        Context ctx = reminderHolder.itemView.getContext();
        String noteDesc = reminder.notes;
        if (TextUtils.isEmpty(noteDesc))
        {
            // A reminder without notes uses the generic reminder string as its title, so the title
            // is never blank.
            noteDesc = ctx.getString(R.string.reminder);
        } // end if
        reminderHolder.textTitle.setText(noteDesc);
        reminderHolder.textDateTime.setText(TimeUtils.formatRelative(ctx, reminder.date));

        String repeatDays = DateFormatUtils.formatWeekdays(reminder.getRepeatDays());
        // When formatWeekdays returns the same text as the none resource, the repeat text is
        // blanked instead of showing that word. The check depends on both using the same localized
        // string.
        if (repeatDays.equals(ctx.getString(R.string.none)))
        {
            repeatDays = "";
        } // end if
        reminderHolder.textRepeat.setText(repeatDays);
    } // end method

    @Override
    protected final int getItemViewType(Object aItem)
    {
        return 0;
    } // end method

    public ReminderAdapter(ItemCallback onItemCallback, SelectionHelper selHelper)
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
                View view = inflater.inflate(R.layout.listitem_reminder, parent, false);
                viewHolder = new ReminderViewHolder(this, view);
                break;
            } // end case
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        } // end switch
        return viewHolder;
    } // end method
} // end class
