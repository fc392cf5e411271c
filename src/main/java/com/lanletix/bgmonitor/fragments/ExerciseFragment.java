/*
 * Entry editor for exercise: it adds the activity, amount and units fields to EntryEditorFragment.
 * Existing values are loaded into the fields, and background tasks fetch suggestion lists for the
 * activity and units fields. buildEntry writes the fields back into the entry before the base
 * class adds the notes.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.util.NumberUtils;

public class ExerciseFragment extends EntryEditorFragment {
    private EditText amountEdit;
    AutoCompleteTextView activityEdit;
    AutoCompleteTextView unitsEdit;
    private AsyncTask activityTask;
    private AsyncTask unitsTask;

    /**
     * Only the entry goes into the arguments; restoreState supplies an empty list of reminders and
     * a null automatic reminder.
     */
    public static ExerciseFragment newInstance(Entry entry) {
        ExerciseFragment fragment = new ExerciseFragment();
        Bundle b = new Bundle();
        b.putParcelable("edit_entry", entry);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * The base views are bound first, then the fields specific to exercise.
     */
    protected final void bindViews(View v) {
        super.bindViews(v);
        this.activityEdit = (AutoCompleteTextView) v.findViewById(R.id.edit_exercise_edittext_activity);
        this.amountEdit = (EditText) v.findViewById(R.id.edit_exercise_edittext_amount);
        this.unitsEdit = (AutoCompleteTextView) v.findViewById(R.id.edit_exercise_edittext_units);
    }

    /**
     * The two suggestion tasks belonging to this subclass are cancelled here, and the base class
     * cancels its own tasks in super.onStop.
     */
    public void onStop() {
        if (this.activityTask != null) {
            this.activityTask.cancel(true);
        }
        if (this.unitsTask != null) {
            this.unitsTask.cancel(true);
        }
        super.onStop();
    }

    protected final void loadAmount() {
        String activity = this.entry.exerciseActivity;
        double amount = this.entry.exerciseAmount;
        String units = this.entry.exerciseUnits;
        this.activityEdit.setText(activity);
        this.unitsEdit.setText(units);
        // An amount of 0 leaves the field blank, and buildEntry turns a blank field back into 0,
        // so an entry with no amount keeps 0 when saved.
        if (amount != 0.0) {
            this.amountEdit.setText(NumberUtils.formatDecimal(amount));
        }
        // Each suggestion task is restarted, and any earlier one is cancelled, so only the latest
        // result sets the adapter.
        if (this.activityTask != null) {
            this.activityTask.cancel(true);
        }
        this.activityTask = new ActivityListTask(this).execute();
        if (this.unitsTask != null) {
            this.unitsTask.cancel(true);
        }
        this.unitsTask = new UnitsListTask(this).execute();
        // Listening is turned on only after the fields are filled, so setting the text above does
        // not start pro checks.
        this.listening = true;
    }

    public final Entry buildEntry() {
        this.entry.setExerciseActivity(this.activityEdit.getText().toString());
        // Text that is blank or does not parse is stored as 0.
        this.entry.setExerciseAmount(NumberUtils.parseDoubleOrZero(this.amountEdit.getText().toString()));
        this.entry.setExerciseUnits(this.unitsEdit.getText().toString());
        return super.buildEntry();
    }

    protected final int[] getNoteEntryTypes() {
        // SuggestionTask passes these types to EntryManager to pick the note suggestions.
        return new int[]{1};
    }

    public final int getLayoutResource() {
        return R.layout.fragment_edit_exercise;
    }

    protected final int getContainerId() {
        return R.id.fragment_edit_exercise;
    }

    public final int getInvalidEntryMessage() {
        return R.string.toast_exercise_invalid;
    }
}
