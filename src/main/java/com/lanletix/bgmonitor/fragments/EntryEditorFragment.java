/*
 * Base editor screen for one diary entry: it keeps the Entry being edited, a list of manual
 * reminders and an optional automatic reminder, and shows the reminders as rows in a layout. State
 * comes from the saved bundle after recreation, else from the fragment arguments, else starts
 * fresh, and onSaveInstanceState writes it back under the same keys after buildEntry has pulled
 * the field text into the entry. Date and time pickers, the reminder editor activity, the pro
 * check and background tasks for note suggestions and insulin types all write back into this
 * shared state on the UI thread. Subclasses supply the layout, the amount fields, the note entry
 * types and their own buildEntry.
 */
package com.lanletix.bgmonitor.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.EditImageBaseActivity;
import com.lanletix.bgmonitor.activities.EditReminderActivity;
import com.lanletix.bgmonitor.database.InsulinRepository;
import com.lanletix.bgmonitor.listeners.SearchTextListener;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.ItemListUtils;
import com.lanletix.bgmonitor.util.ProUpgradeManager;
import com.lanletix.bgmonitor.util.RangeUtils;
import com.lanletix.bgmonitor.views.SpinnerController;
import com.lanletix.bgmonitor.views.dialogs.DatePickerHelper;
import com.lanletix.bgmonitor.views.dialogs.TimePickerHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class EntryEditorFragment extends BaseFragment implements View.OnClickListener, SearchTextListener {
    /**
     * Only one insulin type load runs at a time: a running one is cancelled before a new one
     * starts, and again in onStop.
     */
    private AsyncTask insulinTypeTask;
    private AsyncTask suggestionTask;
    protected boolean listening;
    protected Entry entry;
    /**
     * Manual reminders in the order their rows were added; ReminderRowClickListener stores a
     * position in this list as editingIndex, and onActivityResult writes edits back at that
     * position.
     */
    public ArrayList reminders;
    /**
     * Null when the entry has no automatic reminder; whenever it is non-null,
     * ReminderRefreshRunnable expects its row to be child 0 of remindersLayout.
     */
    public Reminder automaticReminder;
    /**
     * Set by every date or time change and kept across recreation; a bundle without the key
     * restores it as true.
     */
    public boolean showWarning;
    LinearLayout remindersLayout;
    protected TextView addReminderText;
    protected AutoCompleteTextView notesEdit;
    Button pickDateButton;
    Button pickTimeButton;
    /**
     * The listeners live in fields so that the same instances can be handed both to new pickers
     * and to pickers the FragmentManager brings back after recreation.
     */
    protected DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);
    protected TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(this);
    /**
     * What the open reminder editor is working on, recorded by ReminderRowClickListener before it
     * starts the editor with request code 1 and read back in onActivityResult. editingIndex is -1
     * for a reminder that is not in the list, so editingAutomatic decides which field gets the
     * result.
     */
    boolean editingAutomatic;
    int editingIndex;
    View editingView;
    /**
     * Filled by InsulinTypeLoadTask with a "none" entry at position 0, so a list index is also a
     * spinner position.
     */
    protected List insulinTypes;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // A saved bundle takes precedence over the arguments, because it also holds edits made
        // before the fragment was recreated.
        if (savedInstanceState != null) {
            this.restoreState(savedInstanceState);
            // The tags match those used in onClick, so a picker that was open before recreation
            // reports back to this fragment's listeners.
            DatePickerHelper.setListener(this.getFragmentManager(), "edit_datepicker", this.dateSetListener);
            TimePickerHelper.setListener(this.getFragmentManager(), "edit_timepicker", this.timeSetListener);
        } else if (arguments != null) {
            this.restoreState(arguments);
        } else {
            this.entry = new Entry();
            reminders = new ArrayList();
            this.automaticReminder = new Reminder();
            showWarning = true;
        }
    }

    protected void restoreState(Bundle b) {
        this.entry = new Entry((Entry) b.getParcelable("edit_entry"));
        // Arguments built by newInstance carry only the entry, so a missing reminders key gives an
        // empty list and the automatic reminder comes back as null.
        reminders = b.containsKey("edit_reminders") ? b.getParcelableArrayList("edit_reminders") : new ArrayList();
        automaticReminder = b.getParcelable("edit_automatic_reminder");
        showWarning = b.getBoolean("edit_show_warning", true);
    }

    /**
     * The order of steps matters: bindViews must run before the labels are set, and loadAmount
     * runs last. In ExerciseFragment, loadAmount turns on listening only at its end, so filling
     * the fields here does not start pro checks.
     */
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
        View v = i.inflate(this.getLayoutResource(), c, false);
        this.bindViews(v);
        org.joda.time.DateTime d = this.entry.dateTime;
        this.pickDateButton.setText(DateFormatUtils.formatShortDate(d));
        this.pickTimeButton.setText(DateTimeUtils.formatTime(d));
        this.notesEdit.setText(this.entry.notes);
        // A task left over from an earlier view is cancelled, so only the latest task sets the
        // notes adapter.
        if (this.suggestionTask != null) {
            this.suggestionTask.cancel(true);
        }
        this.suggestionTask = new SuggestionTask(this).execute();
        // Manual rows are added in list order, each placed before the last child; the automatic
        // reminder, added after them, is placed by addReminderRow according to its type.
        Iterator iterator = this.reminders.iterator();
        while (iterator.hasNext()) {
            Reminder reminder = (Reminder) iterator.next();
            this.addReminderRow(reminder);
        }
        if (this.automaticReminder != null) {
            this.addReminderRow(this.automaticReminder);
        }
        this.loadAmount();
        return v;
    }

    public void onSaveInstanceState(Bundle b) {
        // Field text is folded into the entry first, so text that was typed but not saved survives
        // recreation.
        this.entry = this.buildEntry();
        b.putParcelable("edit_entry", this.entry);
        b.putParcelableArrayList("edit_reminders", this.reminders);
        b.putParcelable("edit_automatic_reminder", this.automaticReminder);
        b.putBoolean("edit_show_warning", this.showWarning);
        super.onSaveInstanceState(b);
    }

    public void onStart() {
        super.onStart();
        ((EditImageBaseActivity) this.getActivity()).applyTabsPadding(this.getContainerId());
    }

    public void onStop() {
        // Cancelling keeps loads from finishing after the screen has stopped; a cancelled
        // AsyncTask never reaches onPostExecute.
        if (this.insulinTypeTask != null) {
            this.insulinTypeTask.cancel(true);
        }
        if (this.suggestionTask != null) {
            this.suggestionTask.cancel(true);
        }
        super.onStop();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        // A cancelled reminder editor leaves everything unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 0 adds a new reminder, 1 edits or deletes an existing one
            switch (requestCode) {
                case 0: {
                    Reminder reminder = i.getParcelableExtra("reminder");
                    this.reminders.add(reminder);
                    this.addReminderRow(reminder);
                    break;
                }
                case 1: {
                    boolean deleted = i.getBooleanExtra("editreminder_is_deleted", false);
                    if (deleted) {
                        // For a delete, the reminder is taken from the editing context recorded
                        // before the editor opened, not from the result intent.
                        Reminder reminder = this.editingAutomatic ? this.automaticReminder : (Reminder) this.reminders.get(this.editingIndex);
                        this.removeReminderRow(reminder, this.editingView);
                    } else {
                        Reminder reminder = i.getParcelableExtra("reminder");
                        if (this.editingAutomatic) {
                            this.automaticReminder = reminder;
                        } else {
                            // This assumes the list has not changed while the editor was open, or
                            // the index would point at another reminder.
                            this.reminders.set(this.editingIndex, reminder);
                        }
                        // The existing row is rebound instead of recreated, so its click listeners
                        // capture the replacement object that removeReminderRow will look for.
                        this.bindReminderRow(this.editingView, reminder);
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, i);
    }

    /**
     * Subclasses extend this and must call it first, because onCreateView relies on the date,
     * time, notes and reminder views found here.
     */
    protected void bindViews(View v) {
        this.pickDateButton = (Button) v.findViewById(R.id.edit_button_pickDate);
        this.pickTimeButton = (Button) v.findViewById(R.id.edit_button_pickTime);
        this.pickDateButton.setOnClickListener(this);
        this.pickTimeButton.setOnClickListener(this);
        this.notesEdit = (AutoCompleteTextView) v.findViewById(R.id.edit_edittext_notes);
        this.remindersLayout = (LinearLayout) v.findViewById(R.id.edit_layout_reminders);
        this.addReminderText = (TextView) v.findViewById(R.id.edit_text_addreminder);
        this.addReminderText.setOnClickListener(this);
    }

    /**
     * Called for a time set in the time picker; it keeps the entry's date and changes only the
     * hour and minute, then refreshes both labels and reruns the pro check, as DateSetListener
     * does for a date.
     */
    protected void setTimeOfDay(int hour, int minute) {
        this.showWarning = true;
        org.joda.time.DateTime newDate = DateTimeUtils.withTimeOfDay(this.entry.dateTime, hour, minute);
        this.entry.dateTime = newDate;
        this.pickDateButton.setText(DateFormatUtils.formatShortDate(newDate));
        this.pickTimeButton.setText(DateTimeUtils.formatTime(newDate));
        this.checkProStatus();
    }

    /**
     * The callback runs only if the load finishes while the fragment is attached, which is when
     * the spinner has its items.
     */
    protected final void loadInsulinTypes(SpinnerController spinner, Runnable callback) {
        if (this.insulinTypeTask != null) {
            this.insulinTypeTask.cancel(true);
        }
        this.insulinTypeTask = new InsulinTypeLoadTask(this, spinner, callback).execute();
    }

    /**
     * With force and a stored insulin id, the spinner shows the entry's saved type. Otherwise only
     * an entry with no database id gets a default, and an existing entry without force keeps its
     * current selection. Both lookups depend on insulinTypes being loaded and using the same
     * positions as the spinner.
     */
    protected final void fillInsulinSpinner(SpinnerController spinner, boolean force) {
        if (force && this.entry.insulinId != null) {
            int selection = ItemListUtils.indexOfId(this.entry.insulinId, this.insulinTypes);
            spinner.selectPosition(selection);
        } else if (this.entry.getDatabaseId() == null) {
            // New entries default to the insulin type configured for the entry's time of day
            int timeRange = RangeUtils.getMealCategory(this.entry.dateTime.toLocalTime());
            InsulinType type = InsulinRepository.getInsulinType(timeRange);
            if (type != null) {
                int position = ItemListUtils.indexOfId(type.getDatabaseId(), this.insulinTypes);
                spinner.selectPosition(position);
            }
        }
    }

    /**
     * Example: with an automatic row, two manual rows and the add-reminder row there are 4
     * children, so a new manual row goes to index 3, just above the add-reminder row.
     */
    void addReminderRow(Reminder reminder) {
        // The automatic reminder goes first, others go just before the "add reminder" row
        int index;
        if (reminder.isPrimaryType()) {
            index = 0;
        } else {
            index = this.remindersLayout.getChildCount() - 1;
        }

        View v = LayoutInflater.from(this.getActivity()).inflate(R.layout.listitem_edit_reminder, null);
        this.remindersLayout.addView(v, index);
        this.bindReminderRow(v, reminder);
    }

    /**
     * Each row's listeners hold the reminder object and the row view, so the row has to be rebound
     * whenever its reminder object is replaced.
     */
    void bindReminderRow(View v, Reminder reminder) {
        v.setOnClickListener(new ReminderRowClickListener(this, reminder, v));
        v.findViewById(R.id.edit_listitem_reminders_button_remove)
                .setOnClickListener(new ReminderRemoveClickListener(this, reminder, v));
        String label = reminder.getLabel(this.getContext());
        ((TextView) v.findViewById(R.id.edit_listitem_reminders_text_description)).setText(label);
    }

    /**
     * A primary-type reminder only clears the automatic field; any other one is taken out of the
     * list with remove(Object), which matches by equals.
     */
    void removeReminderRow(Reminder item, View v) {
        if (item.isPrimaryType()) {
            this.automaticReminder = null;
        } else {
            this.reminders.remove(item);
        }

        this.remindersLayout.removeView(v);
    }

    /**
     * The result arrives through ProCheckCallback, which rebuilds the automatic reminder only for
     * pro users.
     */
    void checkProStatus() {
        ProUpgradeManager.checkProStatus(null, new ProCheckCallback(this));
    }

    protected abstract void loadAmount();

    protected abstract int[] getNoteEntryTypes();

    protected abstract int getLayoutResource();

    protected abstract int getContainerId();

    public abstract int getInvalidEntryMessage();

    /**
     * Only changes to the blood glucose, carbs and bolus fields lead to a pro recheck, and nothing
     * happens until the subclass sets listening.
     */
    public void onSearchTextChanged(CharSequence text, View caller) {
        if (this.listening) {
            switch (caller.getId()) {
                case R.id.edit_entry_edittext_bg:
                case R.id.edit_entry_edittext_bgbolus:
                case R.id.edit_entry_edittext_carbs:
                case R.id.edit_entry_edittext_carbsbolus:
                    this.checkProStatus();
                    break;
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_button_pickDate: {
                DialogFragment picker = DatePickerHelper.newInstance(this.dateSetListener, this.entry.dateTime
                        .toLocalDate());
                // The dialog is shown under the same tag that onCreate uses to reattach its
                // listener after recreation.
                this.showDialog(picker, "edit_datepicker");
                break;
            }
            case R.id.edit_button_pickTime: {
                DialogFragment picker = TimePickerHelper.newInstance(this.timeSetListener, this.entry.dateTime
                        .toLocalTime());
                this.showDialog(picker, "edit_timepicker");
                break;
            }
            case R.id.edit_text_addreminder: {
                AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Entry", "Press", "Entry - add reminder");
                // Request code 0 with no reminder opens an empty editor, and onActivityResult
                // appends the result as a new manual reminder.
                this.startReminderEditor(null, 0);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only an existing reminder is passed with the flag that leaves deletion to the caller; for
     * request code 1, onActivityResult then removes the row itself.
     */
    void startReminderEditor(Reminder reminder, int requestCode) {
        Intent i = new Intent(this.getActivity(), EditReminderActivity.class);
        i.putExtra("startfrom_editentry", true);
        if (reminder != null) {
            i.putExtra("editreminder_parent_handles_delete", true);
            i.putExtra("reminder", reminder);
        }

        this.startActivityForResult(i, requestCode);
        this.getActivity().overridePendingTransition(R.anim.slide_left_enter, R.anim.screen_fade_out);
    }

    /**
     * Returns the same entry instance that the fragment holds, after updating it. Subclasses copy
     * their own fields into the entry first and then call this method.
     */
    public Entry buildEntry() {
        this.entry.setNotes(this.notesEdit.getText().toString());
        return this.entry;
    }
}
