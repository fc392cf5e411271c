/*
 * Binds an exercise entry to a row showing the activity name, followed by its amount and units in
 * parentheses. The parent binding fills the shared entry fields first.
 */
package com.lanletix.bgmonitor.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.util.NumberUtils;

final class ExerciseEntryViewHolder extends EntryListItemHolder
{
    final EntriesAdapter entriesAdapter;
    public TextView textExercise;

    public ExerciseEntryViewHolder(EntriesAdapter adapter, View view)
    {
        super(adapter, view);
        entriesAdapter = adapter;
        textExercise = (TextView) view.findViewById(R.id.entries_listitem_text_exercise);
    }

    @Override
    public final void bindEntry(Entry aEntry)
    {
        super.bindEntry(aEntry);
        Context ctx = itemView.getContext();
        String exerciseString = aEntry.exerciseActivity;
        // activity followed by its amount and units in parentheses
        String exerciseAmount = NumberUtils.formatDecimal(aEntry.exerciseAmount);
        // The amount and units are joined with the space separator, then parenthesised and
        // appended to the activity with another space separator. For example, amount 30 with its
        // stored units gives the activity, then the bracketed "30" and units text. The exact
        // punctuation comes from the string resources.
        String timeDistance = ctx.getString(R.string.separator_space, exerciseAmount, aEntry.exerciseUnits);
        String exerciseFull = ctx.getString(R.string.separator_space, exerciseString, ctx.getString(R.string.separator_parentheses, timeDistance));
        textExercise.setText(exerciseFull);
    } // end method
} // end class
