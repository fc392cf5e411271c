package com.lanletix.bgmonitor.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.listeners.ItemChoiceListener;
import com.lanletix.bgmonitor.listeners.SearchTextListener;
import com.lanletix.bgmonitor.listeners.TextChangeWatcher;
import com.lanletix.bgmonitor.listeners.ValuePairListener;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.TimeUtils;
import com.lanletix.bgmonitor.views.SpinnerController;
import com.lanletix.bgmonitor.views.dialogs.BackupOptionsDialog;
import com.lanletix.bgmonitor.views.dialogs.BaseDialogBuilder;
import com.lanletix.bgmonitor.views.dialogs.DatePickerHelper;
import com.lanletix.bgmonitor.views.dialogs.TimePickerHelper;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * Activity for creating and editing a {@link com.lanletix.bgmonitor.models.Reminder} to be scheduled.
 */
public class EditReminderActivity extends BaseActivity implements View.OnClickListener, SearchTextListener, ItemChoiceListener, ValuePairListener {
    /**
     * Shows the date picker and, through dateSetListener, writes the chosen date back into the
     * reminder.
     */
    protected Button pickDateButton;
    protected Button pickTimeButton;
    private SpinnerController timeSpinnerHelper;
    protected Button repeatButton;
    private BackupOptionsDialog repeatPicker;
    AutoCompleteTextView notesEditText;
    Reminder reminder;
    private Reminder originalReminder; // An unchanged copy of the reminder being edited
    /**
     * Null means the reminder has no database row yet. saveAndFinish then adds it instead of
     * updating it, and delete has nothing to remove.
     */
    private Long rowId;
    /**
     * Decides on back whether the reminder is saved or the activity is cancelled.
     */
    private boolean modified;
    private boolean created;
    private boolean startedFromEntry; // Whether the reminder activity was started from an entry activity
    private boolean parentHandlesDelete; // Whether the parent activity is in charge of deleting the reminder
    private AsyncTask loadTask; // {@link AutoCompleteTextView} populate task

    public static final String INTENT_REMINDER = "reminder";
    public static final String INTENT_DELETED = "editreminder_is_deleted";
    /**
     * A caller passes a stored reminder's row ID under this key; a missing extra or -1 means a new
     * reminder.
     */
    public static final String INTENT_ID = "_id";
    public static final String INTENT_DELETED_ID = "editreminder_deleted_reminder_id";
    private static final String INTENT_ORIGINAL_REMINDER = "original_reminder";
    private static final String INTENT_MODIFIED = "is_modified";
    public static final String INTENT_PARENT_HANDLES_DELETE = "editreminder_parent_handles_delete";
    public static final String INTENT_STARTED_FROM_ENTRY = "startfrom_editentry";

    protected DatePickerDialog.OnDateSetListener dateSetListener = new EditReminderDateSetListener(this);
    protected TimePickerDialog.OnTimeSetListener timeSetListener = new EditReminderTimeSetListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BgMonitorApp.setAdjustResize(this);

        setContentView(R.layout.activity_edit_reminder);

        setupToolbar();

        notesEditText = (AutoCompleteTextView) findViewById(R.id.edit_reminder_edittext_notes);
        pickDateButton = (Button) findViewById(R.id.edit_reminder_button_pickDate);
        pickTimeButton = (Button) findViewById(R.id.edit_reminder_button_pickTime);
        repeatButton = (Button) findViewById(R.id.edit_reminder_button_repeat);

        startedFromEntry = getIntent().getBooleanExtra(INTENT_STARTED_FROM_ENTRY, false);
        parentHandlesDelete = getIntent().getBooleanExtra(INTENT_PARENT_HANDLES_DELETE, false);

        // Retrieve a reminder object from the activity that created this one or from the saved instance state
        if (savedInstanceState != null) {
            // Restored state takes precedence over the intent extras, so edits made before
            // recreation survive.
            reminder = savedInstanceState.getParcelable(INTENT_REMINDER);
            originalReminder = savedInstanceState.getParcelable(INTENT_ORIGINAL_REMINDER);
            // "rowid" is written only for a non-null rowId, so a missing key restores null and the
            // reminder stays new.
            rowId =  savedInstanceState.containsKey("rowid") ?
                    savedInstanceState.getLong("rowid") : null;
            modified = savedInstanceState.getBoolean(INTENT_MODIFIED);

            // Reattach picker listeners
            DatePickerHelper.setListener(getSupportFragmentManager(), "editreminder_datepicker", dateSetListener);
            // These tags match the ones passed to showDialogFragment in onClick, so a picker that
            // was open before recreation gets its listener again.
            TimePickerHelper.setListener(getSupportFragmentManager(),"editreminder_timepicker", timeSetListener);
        } else {
            reminder = getIntent().getParcelableExtra(INTENT_REMINDER);
            if (reminder == null) reminder = new Reminder();
            // Get ID if activity was started for editing an existing reminder
            long reminderId = getIntent().getLongExtra(INTENT_ID, -1);
            // -1 is the default for a missing ID extra and is mapped to null.
            rowId = reminderId != -1 ? reminderId : null;
            if (rowId != null) {
                // A stored reminder replaces any reminder passed as an extra.
                reminder = ReminderManager.findReminder(rowId);
            }
            // The copy is taken only on a fresh start and is then carried through saved state.
            // updateReminder therefore always compares against the reminder as it was before this
            // editing session.
            originalReminder = new Reminder(reminder); // Make a copy of the current reminder
        }
        created = false; // Track when UI is being restored; used in listeners

        // Set up picker buttons to display relevant datetime information
        DateTime d = reminder.date;
        pickDateButton.setText(DateFormatUtils.formatShortDate(d));
        pickTimeButton.setText(DateTimeUtils.formatTime(d));
        timeSpinnerHelper = new SpinnerController(this, this, (Spinner) findViewById(R.id.edit_reminder_spinner_time));
        updateTimeSpinner();

        repeatPicker = new BackupOptionsDialog(this, this,
                R.id.edit_reminder_button_repeat,
                getResources().getStringArray(R.array.weekdays_arr), reminder.getRepeatDays());
        repeatPicker.setTitle(R.string.edit_reminder_repeatevery);
        repeatButton.setText(DateFormatUtils.formatWeekdays(reminder.getRepeatDays()));

        // Initialize EditText view containing notes
        notesEditText.setText(reminder.notes);

        // Populate auto-complete suggestions
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new ReminderSpinnerLoadTask(this).execute();
        // From here on, text changes count as edits and mark the reminder modified.
        created = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Add listeners to EditText fields
        notesEditText.addTextChangedListener(new TextChangeWatcher(this, notesEditText));

        // Set click listeners
        pickDateButton.setOnClickListener(this);
        pickTimeButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
    }

    @Override
    protected final void setupToolbar() {
        super.setupToolbar();

        // Change the toolbar "back" button to a "done" button
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_done_white_24dp);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(INTENT_REMINDER, reminder);
        outState.putParcelable(INTENT_ORIGINAL_REMINDER, originalReminder);
        if (rowId != null) {
            outState.putLong("rowid", rowId);
        }
        outState.putBoolean(INTENT_MODIFIED, modified);
        // rowId is saved only when non-null, which onCreate relies on via containsKey.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Cancels the suggestion load if it is still running when the activity stops.
        if (loadTask != null) loadTask.cancel(true);
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();

        if (startedFromEntry) {
            // The exit animation is overridden only when opened from an entry, after
            // super.finish().
            overridePendingTransition(R.anim.screen_fade_in, R.anim.slide_right_exit);
        }
    }

    /**
     * Save reminder when the back button is pressed if modifications were made, otherwise cancel.
     */
    @Override
    public void onBackPressed() {
        // Back saves only when something changed; otherwise the result is RESULT_CANCELED.
        if (modified) saveAndFinish();
        else cancelAndFinish();
    }

    /**
     * If this activity was started from an entry, then only validate the reminder and return it to the caller
     * activity. Otherwise if this reminder is already existing, then update the database entry. Lastly, if it needs
     * to be created as a new entry, then add it.
     */
    private void saveAndFinish() {
        boolean success;

        // Performs a save or an update to the database, depending on whether this reminder already exists
        if (startedFromEntry) {
            // When started from an entry, nothing is written to the database. The reminder is only
            // validated and handed back to the caller in the result.
            success = ReminderManager.isValidReminder(reminder);
        } else if (rowId != null) {
            success = ReminderManager.updateReminder(reminder, originalReminder);
        } else {
            success = ReminderManager.addReminder(reminder);
        }
        if (success) {
            // Return the reminder in an Intent if the activity was started from an entry
            if (startedFromEntry)  {
                Intent intent = new Intent();
                intent.putExtra(INTENT_REMINDER, reminder);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            // On failure the activity stays open, so the user can correct the reminder.
            Toast.makeText(this, R.string.toast_reminder_invalid, Toast.LENGTH_SHORT).show();
        }
    }

    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Update the reminder time spinner options. Select the matching option if the minutes until the reminder are
     * within one minute of an available option, otherwise show the formatted reminder time as an extra item.
     */
    final void updateTimeSpinner() {
        DateTime reminderTime = reminder.date;
        int minutes = Minutes.minutesBetween(TimeUtils.now(), reminderTime).getMinutes();
        int[] intervals = Reminder.INTERVAL_MINUTES;
        int index = -1;
        for (int i = 0; i < intervals.length; i++) {
            // Allows one minute of slack in either direction. For example, an option of 30 matches
            // 29, 30 or 31 minutes.
            if (Math.abs(minutes - intervals[i]) <= 1) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            // With no matching option, the formatted reminder time is appended as an extra spinner
            // item.
            timeSpinnerHelper.addItem(TimeUtils.formatElapsed(reminderTime, false, true));
        } else {
            // The extra item is removed before selecting, so spinner positions line up with
            // INTERVAL_MINUTES.
            timeSpinnerHelper.truncateItems();
            timeSpinnerHelper.selectPosition(index);
        }
    }

    /**
     * Save the notes text into the reminder whenever it changes.
     */
    @Override
    public final void onSearchTextChanged(CharSequence oldText, View v) {
        // Do not set activity to be modified if new UI is being created
        if (created) {
            modified = true;
            String notes = notesEditText.getText().toString();
            reminder.setNotes(notes);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_reminder_button_pickDate:
                // Opening a picker marks the reminder modified even if the dialog is then
                // dismissed.
                modified = true;
                showDialogFragment(DatePickerHelper.newInstance(dateSetListener,
                        reminder.date.toLocalDate()), "editreminder_datepicker");
                break;
            case R.id.edit_reminder_button_pickTime:
                modified = true;
                showDialogFragment(TimePickerHelper.newInstance(timeSetListener,
                        reminder.date.toLocalTime()), "editreminder_timepicker");
                break;
            case R.id.edit_reminder_button_repeat:
                modified = true;
                repeatPicker.show();
                break;
        }
    }

    /**
     * Handle callbacks for the reminder minute choice spinner. Set the reminder's time to the current time plus the
     * number of minutes at the selected position. Positions out of range result in no action.
     *
     * @param id id of the spinner whose value has been selected
     * @param position position of the selected item in the spinner
     */
    @Override
    public final void onValuesChanged(int id, int position) {
        switch (id) {
            case R.id.edit_reminder_spinner_time:
                int[] minutes = Reminder.INTERVAL_MINUTES;
                if (position >= 0 && position < minutes.length) {
                    // modified is never reset here, so an earlier edit stays recorded even when
                    // position 3 is chosen later.
                    if (!modified) {
                        // Selecting the item at position 3 alone does not mark the reminder as modified
                        modified = position != 3;
                    }

                    // Set the time that this reminder should be scheduled, relative to the current time
                    DateTime scheduleTime = TimeUtils.now().plusMinutes(minutes[position]);
                    reminder.date = scheduleTime;
                    pickDateButton.setText(DateFormatUtils.formatShortDate(scheduleTime));
                    pickTimeButton.setText(DateTimeUtils.formatTime(scheduleTime));

                    // Finally, collapse the item list
                    timeSpinnerHelper.truncateItems();
                }
                break;
        }

    }

    @Override
    public final void onItemChosen(BaseDialogBuilder dialog, int item) {
        switch (dialog.dialogId) {
            case R.id.edit_reminder_button_repeat:
                SparseBooleanArray items = ((BackupOptionsDialog) dialog).checkedItems;
                // Rebuilds repeatDays as seven comma-separated flags for indexes 0 to 6. For
                // example, only 0 and 2 checked gives "1,0,1,0,0,0,0".
                reminder.repeatDays = "";
                for (int i = 0; i < 7; i++) {
                    // Indexes absent from the SparseBooleanArray read as false and give "0".
                    reminder.repeatDays += items.get(i) ? "1" : "0";
                    if (i != 6) {
                        reminder.repeatDays += ",";
                    }
                }
                repeatButton.setText(DateFormatUtils.formatWeekdays(this.reminder.getRepeatDays()));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_edit_reminder, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.menu_editreminder_delete:
                int result;
                // The parent does the deletion. Only the row ID (if there is one) and the deleted
                // flag are returned, and the result is always RESULT_OK.
                if (parentHandlesDelete) {
                    result = RESULT_OK;
                    intent = new Intent();
                    if (rowId != null) {
                        intent.putExtra(INTENT_DELETED_ID, rowId);
                    }
                    intent.putExtra(INTENT_DELETED, true);
                    setResult(result, intent);
                } else if (rowId != null) {
                    // RESULT_OK is returned only if the database removal succeeded.
                    result = ReminderManager.removeReminder(rowId) ? RESULT_OK : RESULT_CANCELED;
                    setResult(result);
                } else {
                    // A reminder with no row ID has nothing to delete.
                    result = RESULT_CANCELED;
                    setResult(result);
                }
                finish();
                consumed = true;
                break;
            case R.id.menu_editreminder_cancel:
                cancelAndFinish();
                consumed = true;
                break;
            case R.id.menu_editreminder_share:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Share, "Share", "Press", "Share reminder");

                // Create an intent so the user can choose an app to send the reminder to
                IntentHelper.shareItem(this, reminder);
                consumed = true;
                break;
            case android.R.id.home:
                // Do the same thing that the back button would if the result should not be canceled
                saveAndFinish();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
}
