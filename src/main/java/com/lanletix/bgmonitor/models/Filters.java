/*
 * Holds the filter choices for a list of log entries. These are a positional list of checkbox
 * flags, the selected tag ids with their display text, a notes search string, a time window and
 * seven weekday flags. The is...Checked accessors read fixed positions in checkBoxValues and
 * return false when the list is too short, so a short or empty list simply means unchecked.
 * isActive and getSummary combine these accessors into a yes/no answer and a comma-separated
 * label. Instances are copied defensively and travel as Parcelables, with the times written as
 * strings.
 */
package com.lanletix.bgmonitor.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Filters implements Parcelable {
    /**
     * Index layout read by the accessors: 0 entry, 1 exercise, 2 insulin, 3 breakfast, 4 lunch, 5
     * dinner, 6 snack, 7 low, 8 in range, 9 high.
     */
    public ArrayList checkBoxValues;
    public ArrayList tagIds;
    public org.joda.time.LocalTime fromTime;
    public org.joda.time.LocalTime toTime;
    /**
     * Seven flags; this class only checks whether any of them is set, and
     * DateFormatUtils.formatWeekdays turns them into text.
     */
    public boolean[] weekdays;
    public String notesQuery;
    /**
     * Prebuilt display text for the selected tags; the summary shows it as it is, and it is never
     * derived from tagIds here.
     */
    private String tagsString;

    public Filters() {
        checkBoxValues = new ArrayList<Boolean>();
        tagIds = new ArrayList<Long>();
        tagsString = "";
        notesQuery = "";
        // The window spans two hours on each side of now, with seconds zeroed; Joda LocalTime
        // wraps at midnight, so at 23:15 the window runs from 21:15 to 01:15.
        org.joda.time.LocalTime now = DateTimeUtils.currentTime().withSecondOfMinute(0).withMillisOfSecond(0);
        fromTime = now.plusHours(-2);
        toTime = now.plusHours(2);
        weekdays = new boolean[7];
    }

    public Filters(List inCheckBoxValues, List inTagIds, String inTagsString, String inNotesQuery,
                org.joda.time.LocalTime fromTime, org.joda.time.LocalTime toTime, boolean[] weekdays) {
        super();
        // The lists and the weekday array are copied, so later edits by the caller do not change
        // this filter; the LocalTime values are immutable and shared.
        this.checkBoxValues = new ArrayList<Boolean>(inCheckBoxValues);
        this.tagIds = new ArrayList<Long>(inTagIds);
        this.tagsString = inTagsString;
        this.notesQuery = inNotesQuery;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.weekdays = Arrays.copyOf(weekdays, weekdays.length);
    }

    public Filters(Filters other) {
        this.checkBoxValues = new ArrayList<Boolean>(other.checkBoxValues);
        this.tagIds = new ArrayList<Long>(other.tagIds);
        this.tagsString = other.tagsString;
        this.notesQuery = other.notesQuery;
        this.fromTime = other.fromTime;
        this.toTime = other.toTime;
        this.weekdays = Arrays.copyOf(other.weekdays, other.weekdays.length);
    }

    /**
     * The weekday array is allocated first because readBooleanArray fills an existing array whose
     * length must match the one written.
     */
    private Filters(Parcel in) {
        this.checkBoxValues = new ArrayList<Boolean>();
        this.tagIds = new ArrayList<Long>();
        this.weekdays = new boolean[7];
        in.readList(this.checkBoxValues, Boolean.class.getClassLoader());
        in.readList(this.tagIds, Long.class.getClassLoader());
        this.tagsString = in.readString();
        this.notesQuery = in.readString();
        // The times are parsed from the strings that DateTimeUtils.formatHourMinute produced in
        // writeToParcel, so both sides must agree on the format.
        this.fromTime = new org.joda.time.LocalTime(in.readString());
        this.toTime = new org.joda.time.LocalTime(in.readString());
        in.readBooleanArray(this.weekdays);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.checkBoxValues);
        dest.writeList(this.tagIds);
        dest.writeString(this.tagsString);
        dest.writeString(this.notesQuery);
        String fromStr = DateTimeUtils.formatHourMinute(fromTime);
        dest.writeString(fromStr);
        String toStr = DateTimeUtils.formatHourMinute(toTime);
        dest.writeString(toStr);
        dest.writeBooleanArray(this.weekdays);
    }


    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Filters createFromParcel(Parcel in) {
            return new Filters(in);
        }

        public Filters[] newArray(int size) {
            return new Filters[size];
        }
    };

    @Override
    public String toString() {
        return "Filters: CheckBoxValues: " + checkBoxValues + ", TagIds: " + tagIds + ", tagsString: " + tagsString + ", NotesSearchQuery: " + notesQuery + ", fromTime: " + DateTimeUtils.formatTime(fromTime) + ", toTime: " + DateTimeUtils.formatTime(toTime) + ", weekdays: " + Arrays.toString(weekdays);
    }

    public final CharSequence getSummary() {
        Context context = BgMonitorApp.getAppContext();
        // Each active choice appends its label followed by ", ".
        String summary = context.getString(R.string.menu_filter) + ": ";
        if (isEntryChecked())
            summary += context.getString(R.string.filters_entrytype_entry) + ", ";
        if (isExerciseChecked())
            summary += context.getString(R.string.filters_entrytype_exercise) + ", ";
        if (isInsulinChecked())
            summary += context.getString(R.string.insulin_title) + ", ";
        if (isBreakfastChecked())
            summary += context.getString(R.string.filters_meals_breakfast) + ", ";
        if (isLunchChecked())
            summary += context.getString(R.string.filters_meals_lunch) + ", ";
        if (isDinnerChecked())
            summary += context.getString(R.string.filters_meals_dinner) + ", ";
        if (isSnackChecked()) {
            if (fromTime.compareTo(toTime) == 0)
                summary += DateTimeUtils.formatTime(fromTime) + ", ";
            else {
                summary += String.format(context.getString(R.string.separator_dash), DateTimeUtils.formatTime(fromTime), DateTimeUtils.formatTime(toTime)) + ", ";
            }
        }
        if (isBgLowChecked())
            summary += context.getString(R.string.filters_bgrange_low) + ", ";
        if (isBgInRangeChecked())
            summary += context.getString(R.string.filters_bgrange_inrange) + ", ";
        if (isBgHighChecked())
            summary += context.getString(R.string.filters_bgrange_high) + ", ";
        if (hasWeekdayFilter())
            summary += "'" + DateFormatUtils.formatWeekdays(weekdays) + "', ";
        if (hasNotesFilter())
            summary += "'" + notesQuery + "', ";
        if (hasTagFilter())
            summary += tagsString + ", ";
        // The trailing two-character separator is removed only when the filter is active; an
        // inactive filter returns just the heading followed by ": ".
        if (isActive())
            summary = summary.substring(0, summary.length() - 2);
        return summary;
    }

    public final boolean isActive() {
        boolean active = false;
        // A true checkbox at any position makes the filter active, including positions beyond the
        // ten that have accessors.
        for (Boolean checkbox : (ArrayList<Boolean>) checkBoxValues) {
            if (checkbox) {
                active = true;
                break;
            }
        }
        if (!active)
            active = hasWeekdayFilter() || hasNotesFilter() || hasTagFilter();
        return active;
    }

    public final boolean hasMixedEntryTypes() {
        // True when the entry flag differs from the exercise flag or from the insulin flag; when
        // all three are equal, whether all checked or all unchecked, the result is false.
        return (isEntryChecked() ^ isExerciseChecked())
                || (isEntryChecked() ^ isInsulinChecked());
    }

    public final boolean isEntryChecked() {
        // Each accessor checks the list size before reading, so a short list reads as unchecked
        // instead of throwing.
        return (checkBoxValues.size() > 0) ? (boolean) checkBoxValues.get(0) : false;
    }

    public final boolean isExerciseChecked() {
        return (1 < checkBoxValues.size()) ? (boolean) checkBoxValues.get(1) : false;
    }

    public final boolean isInsulinChecked() {
        return (2 < checkBoxValues.size()) ? (boolean) checkBoxValues.get(2) : false;
    }

    public final boolean hasMealFilter() {
        return isBreakfastChecked() || isLunchChecked() || isDinnerChecked() || isSnackChecked();
    }

    public final boolean isBreakfastChecked() {
        return (3 < checkBoxValues.size()) ? (boolean) checkBoxValues.get(3) : false;
    }

    public final boolean isLunchChecked() {
        return (4 < checkBoxValues.size()) ? (boolean) checkBoxValues.get(4) : false;
    }

    public final boolean isDinnerChecked() {
        return (5 < checkBoxValues.size()) ? (boolean) checkBoxValues.get(5) : false;
    }

    public final boolean isSnackChecked() {
        return (6 < checkBoxValues.size()) ? (boolean) checkBoxValues.get(6) : false;
    }

    public final boolean hasBgFilter() {
        return isBgLowChecked() || isBgInRangeChecked() || isBgHighChecked();
    }

    public final boolean isBgLowChecked() {
        return (7 < checkBoxValues.size()) ? (boolean) checkBoxValues.get(7) : false;
    }

    public final boolean isBgInRangeChecked() {
        return (8 < checkBoxValues.size()) ? (boolean) checkBoxValues.get(8) : false;
    }

    public final boolean isBgHighChecked() {
        return (9 < checkBoxValues.size()) ? (boolean) checkBoxValues.get(9) : false;
    }

    public final boolean hasWeekdayFilter() {
        boolean filter = false;
        for (boolean weekdaySelected : weekdays) {
            if (weekdaySelected) {
                filter = true;
                break;
            }
        }
        return filter;
    }

    public final boolean hasNotesFilter() {
        // Null or empty text means there is no notes filter.
        return !TextUtils.isEmpty(notesQuery);
    }

    public final boolean hasTagFilter() {
        // Only tagIds decides this; tagsString is not consulted.
        return tagIds.size() > 0;
    }
}
