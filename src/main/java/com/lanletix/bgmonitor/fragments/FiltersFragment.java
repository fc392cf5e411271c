/*
 * Edits a set of entry filters: entry type, meal or time-of-day window, BG range, weekdays and a
 * notes query. State is loaded in onCreate from saved state, from a Filters argument, or from
 * defaults. It is held in plain fields until onCreateView builds the views and populateViews
 * applies it. Ten check boxes are kept in a fixed index order that the click and change handlers
 * address by number. The time and weekday pickers report back through listener objects and
 * onItemChosen. A background task fills the notes field with suggestions.
 */
package com.lanletix.bgmonitor.fragments;

import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.listeners.ItemChoiceListener;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.views.dialogs.BackupOptionsDialog;
import com.lanletix.bgmonitor.views.dialogs.BaseDialogBuilder;
import com.lanletix.bgmonitor.views.dialogs.TimePickerHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FiltersFragment extends BaseFragment
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ItemChoiceListener
{
	/**
	 * Package-visible so FromTimeListener and ToTimeListener can update the button labels after a
	 * time is picked.
	 */
	Button fromTimeButton;
	Button toTimeButton;
	/**
	 * Cycle counters for the category header taps. Each one advances modulo the number of presets
	 * and starts at 0 for every new instance.
	 */
	private int bgRangeIndex;
	private int categoryIndex;
	/**
	 * Index order is fixed in onCreateView: 0 entry, 1 exercise, 2 insulin, 3 breakfast, 4 lunch,
	 * 5 dinner, 6 time, 7 low, 8 in range, 9 high.
	 */
	private List checkBoxes;
	/**
	 * Check states loaded before the views exist. They are applied to checkBoxes by position in
	 * populateViews.
	 */
	private List checkboxStates;
	private int entryTypeIndex;
	private TimePickerDialog.OnTimeSetListener fromTimeListener;
	/**
	 * Kept so that a running suggestions load can be cancelled when the views are rebuilt or the
	 * fragment stops.
	 */
	private AsyncTask notesTask;
	private Button weekdaysButton;
	private int weekdayIndex;
	private String notes;
	private TimePickerDialog.OnTimeSetListener toTimeListener;
	public org.joda.time.LocalTime fromTime;
	public org.joda.time.LocalTime toTime;
	/**
	 * Seven day flags, indexes 0 to 6. Replaced as a whole array by setWeekdays and onItemChosen
	 * rather than edited in place.
	 */
	public boolean weekdays[];

	public FiltersFragment()
	{
		// The listeners are created once per instance so that onCreate can reattach them to time
		// pickers restored after recreation.
		fromTimeListener = new FromTimeListener(this);
		toTimeListener = new ToTimeListener(this);
	}

	/**
	 * Pushes the stored state into freshly inflated views. Only the first checkboxStates.size()
	 * boxes are set, so an empty list leaves every box as inflated. The list must not be longer
	 * than checkBoxes.
	 */
	private void populateViews(View rootView)
	{
		for (int i = 0; i < checkboxStates.size(); i++)
			((CheckBox)checkBoxes.get(i)).setChecked(((Boolean)checkboxStates.get(i)).booleanValue());

		fromTimeButton.setText(DateTimeUtils.formatTime(fromTime));
		toTimeButton.setText(DateTimeUtils.formatTime(toTime));
		updateWeekdaysButton();
		AutoCompleteTextView notesView = (AutoCompleteTextView)rootView.findViewById(R.id.filters_edittext_notes);
		notesView.setText(notes);
		// Cancelling the previous load leaves only the newest task to fill the adapter when the
		// views are recreated.
		if (notesTask != null)
			notesTask.cancel(true);
		notesTask = (new LoadNotesTask(this, notesView)).execute();
	}

	/**
	 * A parcelled Filters under "filters_bundle" takes precedence, which is the path taken for
	 * arguments from newInstance. Otherwise the individual keys written by onSaveInstanceState are
	 * read, and that branch expects the checkbox array to be present.
	 */
	private void restoreState(Bundle bundle)
	{
		Filters filters = bundle.getParcelable("filters_bundle");
		if (filters != null) {
			// Copied into a new list so that later changes do not write back into the Filters
			// object.
			checkboxStates = new ArrayList(filters.checkBoxValues);
			notes = filters.notesQuery;
			weekdays = filters.weekdays;
			fromTime = filters.fromTime;
			toTime = filters.toTime;
		} else {
			checkboxStates = new ArrayList();
			boolean states[] = bundle.getBooleanArray("filters_checkbox_values");
			int length = states.length;
	        for (int i = 0; i < length; i++){
				checkboxStates.add(Boolean.valueOf(states[i]));
			}
			notes = bundle.getString("filters_notes");
			weekdays = bundle.getBooleanArray("filters_weekdays");
			// Times are saved as hour-minute strings and parsed back here.
			fromTime = DateTimeUtils.parseTime(bundle.getString("filters_from_time"));
			toTime = DateTimeUtils.parseTime(bundle.getString("filters_to_time"));
		}
	}

	/**
	 * Builds a fresh seven-day array with only the listed indexes set. For example, {5, 6} yields
	 * true at 5 and 6 only, and null clears every day. Each index must be within 0 to 6.
	 */
	private void setWeekdays(int days[])
	{
		weekdays = new boolean[7];
		if (days != null) {
			int i = 0;
	        for (int j = days.length; i < j; i++) {
				int index = days[i];
				weekdays[index] = true;
			}
		}
	}

	private void updateWeekdaysButton()
	{
		String text = DateFormatUtils.formatWeekdays(weekdays);
		weekdaysButton.setText(text);
	}

	public static FiltersFragment newInstance(Filters filters)
	{
		FiltersFragment fragment = new FiltersFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("filters_bundle", filters);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Keeps the meal boxes and the time box exclusive. Checking breakfast, lunch or dinner
	 * unchecks the time box (index 6), and checking the time box unchecks indexes 3 to 5.
	 */
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch (buttonView.getId()){
			default:
				break;
			case R.id.filters_checkbox_categories_breakfast:
			case R.id.filters_checkbox_categories_lunch:
			case R.id.filters_checkbox_categories_dinner:
				if (isChecked)
					((CheckBox)checkBoxes.get(6)).setChecked(false);
				break;
			case R.id.filters_checkbox_categories_time:
				if (isChecked){
					((CheckBox)checkBoxes.get(3)).setChecked(false);
					((CheckBox)checkBoxes.get(4)).setChecked(false);
					((CheckBox)checkBoxes.get(5)).setChecked(false);
				}
				// The time buttons follow the time box both ways, so unchecking it disables them
				// again.
				fromTimeButton.setEnabled(isChecked);
				toTimeButton.setEnabled(isChecked);
				break;
			case R.id.filters_checkbox_bgrange_high:
			case R.id.filters_checkbox_bgrange_inrange:
			case R.id.filters_checkbox_bgrange_low:
				if (isChecked){
					((CheckBox)checkBoxes.get(1)).setChecked(false);
					((CheckBox)checkBoxes.get(2)).setChecked(false);
				}
				break;
			case R.id.filters_checkbox_entrytype_exercise:
			case R.id.filters_checkbox_entrytype_insulin:
				if (isChecked){
					((CheckBox)checkBoxes.get(7)).setChecked(false);
					((CheckBox)checkBoxes.get(8)).setChecked(false);
					((CheckBox)checkBoxes.get(9)).setChecked(false);
				}
				break;
		}
	}

	public final void onClick(View view)
	{
		switch (view.getId()){
			default:
				break;
			case R.id.filters_button_fromtime:
			case R.id.filters_button_totime:
				org.joda.time.LocalTime time;
				TimePickerDialog.OnTimeSetListener listener;
				String tag;
				// The inner switch picks the current value, the matching listener and a fragment
				// tag. The tag is what onCreate uses to find the picker again after recreation.
				switch (view.getId()){
					default:
						return;

					case R.id.filters_button_fromtime:
						time = fromTime;
						listener = fromTimeListener;
						tag = "filters_from_timepicker";
						break;
					case R.id.filters_button_totime:
						time = toTime;
						listener = toTimeListener;
						tag = "filters_to_timepicker";
						break;
				}
				showDialog(TimePickerHelper.newInstance(listener, time), tag);
				break;
			case R.id.filters_text_entrytype:
				AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Filters", "Press", "Filters - toggle entry type");
				// Cycles 0 to 3 on each tap. 1 checks only the entry box, 2 only exercise, 3 only
				// insulin, and wrapping back to 0 clears all three.
				entryTypeIndex = (1 + entryTypeIndex) % 4;
				boolean isNormal = entryTypeIndex == 1;
				boolean isExercise = entryTypeIndex == 2;
				boolean isInsulin = entryTypeIndex == 3;
				((CheckBox)checkBoxes.get(0)).setChecked(isNormal);
				((CheckBox)checkBoxes.get(1)).setChecked(isExercise);
				((CheckBox)checkBoxes.get(2)).setChecked(isInsulin);
				break;
			case R.id.filters_text_categories:
				AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Filters", "Press", "Filters - toggle mealtimes");
				// Cycles 0 to 2. 1 checks the three meal boxes, 2 checks only the time box, and 0
				// clears all four.
				categoryIndex = (1 + categoryIndex) % 3;
				boolean isMeal = categoryIndex == 1;
				boolean isTime = categoryIndex == 2;
				((CheckBox)checkBoxes.get(3)).setChecked(isMeal);
				((CheckBox)checkBoxes.get(4)).setChecked(isMeal);
				((CheckBox)checkBoxes.get(5)).setChecked(isMeal);
				((CheckBox)checkBoxes.get(6)).setChecked(isTime);
				break;
			case R.id.filters_text_bgrange:
				AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Filters", "Press", "Filters - toggle BG range");
				// Cycles through three presets over the BG range boxes, and returning to 0 clears
				// the three boxes it sets.
				bgRangeIndex = (1 + bgRangeIndex) % 3;
				boolean isLow = bgRangeIndex == 1;
				boolean isHigh = bgRangeIndex == 2;
				((CheckBox)checkBoxes.get(7)).setChecked(isLow);
				((CheckBox)checkBoxes.get(9)).setChecked(isLow);
				((CheckBox)checkBoxes.get(8)).setChecked(isHigh);
				break;
			case R.id.filters_text_weekdays:
				AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Filters", "Press", "Filters - toggle weekdays");
				// Cycles 0 to 2: 0 clears every day, 1 sets indexes 0 to 4, and 2 sets indexes 5
				// and 6.
				weekdayIndex = (1 + weekdayIndex) % 3;
				switch (weekdayIndex){
					case 0:
						setWeekdays(null);
						break;
					case 1:
						setWeekdays(new int[] {
							0, 1, 2, 3, 4
						});
						break;
					case 2:
						setWeekdays(new int[] {
							5, 6
						});
						break;
				}
				updateWeekdaysButton();
				break;
			case R.id.filters_button_weekdays:
				// The dialog starts from the current weekdays and reports back through
				// onItemChosen, tagged with this button's id.
				BackupOptionsDialog dialog = new BackupOptionsDialog(getActivity(), this, R.id.filters_button_weekdays, getResources().getStringArray(R.array.weekdays_arr), weekdays);
				dialog.setTitle(R.string.weekdays);
				dialog.show();
				break;
		}
	}

	/**
	 * Precedence is saved instance state, then arguments, then defaults. This runs before
	 * onCreateView, which expects the fields to be filled.
	 */
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
			// After recreation, the pickers are new instances without listeners, so the current
			// instance's listeners are attached by tag.
			TimePickerHelper.setListener(getFragmentManager(), "filters_from_timepicker", fromTimeListener);
			TimePickerHelper.setListener(getFragmentManager(), "filters_to_timepicker", toTimeListener);
		} else
		if (args != null) {
			restoreState(args);
		} else {
			// Defaults: no stored check states, empty notes, no days, and both times set to now.
			checkboxStates = new ArrayList();
			notes = "";
			setWeekdays(null);
			fromTime = DateTimeUtils.currentTime();
			toTime = DateTimeUtils.currentTime();
		}
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_filters, container, false);
		fromTimeButton = (Button)rootView.findViewById(R.id.filters_button_fromtime);
		toTimeButton = (Button)rootView.findViewById(R.id.filters_button_totime);
		weekdaysButton = (Button)rootView.findViewById(R.id.filters_button_weekdays);
		fromTimeButton.setOnClickListener(this);
		toTimeButton.setOnClickListener(this);
		weekdaysButton.setOnClickListener(this);
		rootView.findViewById(R.id.filters_text_entrytype).setOnClickListener(this);
		rootView.findViewById(R.id.filters_text_categories).setOnClickListener(this);
		rootView.findViewById(R.id.filters_text_bgrange).setOnClickListener(this);
		rootView.findViewById(R.id.filters_text_weekdays).setOnClickListener(this);
		// The list is rebuilt for each view, and the add positions define the index order that the
		// handlers rely on.
		checkBoxes = new ArrayList();
		checkBoxes.add(0, (CheckBox)rootView.findViewById(R.id.filters_checkbox_entrytype_entry));
		checkBoxes.add(1, (CheckBox)rootView.findViewById(R.id.filters_checkbox_entrytype_exercise));
		checkBoxes.add(2, (CheckBox)rootView.findViewById(R.id.filters_checkbox_entrytype_insulin));
		checkBoxes.add(3, (CheckBox)rootView.findViewById(R.id.filters_checkbox_categories_breakfast));
		checkBoxes.add(4, (CheckBox)rootView.findViewById(R.id.filters_checkbox_categories_lunch));
		checkBoxes.add(5, (CheckBox)rootView.findViewById(R.id.filters_checkbox_categories_dinner));
		checkBoxes.add(6, (CheckBox)rootView.findViewById(R.id.filters_checkbox_categories_time));
		checkBoxes.add(7, (CheckBox)rootView.findViewById(R.id.filters_checkbox_bgrange_low));
		checkBoxes.add(8, (CheckBox)rootView.findViewById(R.id.filters_checkbox_bgrange_inrange));
		checkBoxes.add(9, (CheckBox)rootView.findViewById(R.id.filters_checkbox_bgrange_high));
		((CheckBox)checkBoxes.get(1)).setOnCheckedChangeListener(this);
		((CheckBox)checkBoxes.get(2)).setOnCheckedChangeListener(this);
		((CheckBox)checkBoxes.get(6)).setOnCheckedChangeListener(this);
		((CheckBox)checkBoxes.get(3)).setOnCheckedChangeListener(this);
		((CheckBox)checkBoxes.get(4)).setOnCheckedChangeListener(this);
		((CheckBox)checkBoxes.get(5)).setOnCheckedChangeListener(this);
		((CheckBox)checkBoxes.get(7)).setOnCheckedChangeListener(this);
		((CheckBox)checkBoxes.get(8)).setOnCheckedChangeListener(this);
		((CheckBox)checkBoxes.get(9)).setOnCheckedChangeListener(this);
		// This runs after the change listeners are attached, so restored states fire
		// onCheckedChanged. For example, a restored checked time box enables both time buttons.
		populateViews(rootView);
		return rootView;
	}

	public final void onItemChosen(BaseDialogBuilder dialog, int which)
	{
		// Days start cleared and the dialog's checked items are copied, so Clear (no checked items)
		// clears every day.
		switch (dialog.dialogId){
			default:
				break;
			case R.id.filters_button_weekdays:
		        // Each key is a day index from 0 to 6, and its value is copied as is, so an entry
		        // stored as false leaves that day cleared.
		        SparseBooleanArray values = ((BackupOptionsDialog)dialog).checkedItems;
		        weekdays = new boolean[7];
		        for (int i = 0; i < values.size(); i++) {
		            int key = values.keyAt(i);
		            weekdays[key] = values.valueAt(i);
		        }
		        updateWeekdaysButton();
		        break;
		}
	}

	/**
	 * The check states are read from the live check boxes, not from checkboxStates, so this
	 * requires onCreateView to have run. restoreState reads these keys back.
	 */
	public final void onSaveInstanceState(Bundle outState)
	{
		List checkboxValues = getCheckboxValues();
		boolean savedValues[] = new boolean[checkboxValues.size()];
		for (int i = 0; i < checkboxValues.size(); i++)
			savedValues[i] = ((Boolean)checkboxValues.get(i)).booleanValue();

		outState.putBooleanArray("filters_checkbox_values", savedValues);
		outState.putString("filters_notes", getNotes());
		outState.putBooleanArray("filters_weekdays", weekdays);
		outState.putString("filters_from_time", DateTimeUtils.formatHourMinute(fromTime));
		outState.putString("filters_to_time", DateTimeUtils.formatHourMinute(toTime));
		super.onSaveInstanceState(outState);
	}

	/**
	 * Stops the suggestions load so that it does not finish against a stopped fragment.
	 */
	public final void onStop()
	{
		if (notesTask != null)
			notesTask.cancel(true);
		super.onStop();
	}

	/**
	 * Returns one Boolean per check box in index order, so position i matches checkBoxes index i
	 * and the order used by restoreState.
	 */
	public final List getCheckboxValues()
	{
		ArrayList checkboxValues = new ArrayList();
		CheckBox checkBox;
		Iterator checkIterator = checkBoxes.iterator();
		while (checkIterator.hasNext()){
			checkBox = (CheckBox)checkIterator.next();
			checkboxValues.add(Boolean.valueOf(checkBox.isChecked()));
		}
		return checkboxValues;
	}

	/**
	 * Returns the trimmed notes text, or an empty string when there is no view to read from.
	 */
	public final String getNotes()
	{
		View rootView = getView();
		String s;
		if (rootView != null)
			s = ((EditText)rootView.findViewById(R.id.filters_edittext_notes)).getText().toString().trim();
		else s = "";
		return s;
	}
}
