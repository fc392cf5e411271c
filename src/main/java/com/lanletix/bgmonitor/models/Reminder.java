/*
 * Models a timed reminder with notes, a comma-separated string of repeat-day flags and a type,
 * where type 1 counts as primary. A new reminder is set 60 minutes from now with no repeat days.
 * It travels by parcel through ReminderCreator, with the date sent as epoch milliseconds. As a
 * Displayable it gives resource-based text and no image.
 */
package com.lanletix.bgmonitor.models;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.TimeUtils;

public class Reminder extends BaseEntity implements Parcelable, HasDate, Displayable {
	/**
	 * Minute choices from 5 up to 2880. Index 3 holds 60, which the default constructor uses.
	 */
	public static final int[] INTERVAL_MINUTES = { 5, 15, 30, 60, 120, 180, 240, 300, 360, 1440, 2880 };
	public static final Parcelable.Creator CREATOR = new ReminderCreator();

	// Instance members
	public org.joda.time.DateTime date;
	public String notes;
	public String repeatDays;
	public int type; // 1 = primary

	// Default constructor
	public Reminder() {
		// Seven "0" flags mean no day repeats, so isRepeating is false for a new reminder.
		date = TimeUtils.now().plusMinutes(INTERVAL_MINUTES[3]);
		notes = "";
		repeatDays = "0,0,0,0,0,0,0";
		type = 0;
	}

	// Copy constructor
	public Reminder(Reminder other) {
		super(other);
		// Joda DateTime is immutable, so the copy can share the same date object.
		date = other.date;
		// Null text becomes "", which keeps the later equals and split calls working on non-null
		// strings.
		notes = (other.notes == null ? "" : other.notes);
		repeatDays = (other.repeatDays == null ? "" : other.repeatDays);
		type = other.type;
	}

	// Parceling constructor
	Reminder(Parcel in, byte b) {
		this(in);
	}
	private Reminder(Parcel in) {
		super(in);
		// new DateTime(long) uses the default time zone, so the original zone is not carried
		// through the parcel.
		date = new org.joda.time.DateTime(in.readLong());
		notes = in.readString();
		repeatDays = in.readString();
		type = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Only the millis long is written, and the parcel constructor rebuilds the date from
		// it.
		dest.writeLong(date.getMillis());
		dest.writeString(notes);
		dest.writeString(repeatDays);
		dest.writeInt(type);
	}

	@Override
	public String toString() {
		return Reminder.class.getSimpleName() + ": id=" + databaseId + ", date=" + DateFormatUtils.formatDate(date) + ", time=" + DateTimeUtils.formatTime(date) + ", notes=" + notes + ", repeat=" +repeatDays + ", type=" + type;
	}

	//region Methods required for viewing (i.e. Displayable) -------------------------------------------

	@Override
	public final String getTitle() {
		return BgMonitorApp.getAppContext().getString(R.string.reminders_title);
	}

	@Override
	public final String getSubtitle() {
		Context context = BgMonitorApp.getAppContext();
		// Joins the reminder resource string and the formatted date and time with " - ".
		return context.getString(R.string.reminder) + " - " + TimeUtils.formatDateAndTime(this.date);
	}

	@Override
	public final String getDetails(Context context) {
		String details = TimeUtils.formatDateAndTime(this.date);
		if (!TextUtils.isEmpty(notes)) {
			details += "\n" + notes;
		}
		return details;
	}

	@Override
	public final Uri getImageUri() {
		// Reminders carry no image, so there is never a URI.
		return null;
	}

	//endregion

	//region Other member functions -------------------------------------------

	public final boolean matchesFields(Reminder other) {
		// The IDs must match, along with the local date, the isSameTime check and exact equality
		// of the notes, repeat string and type.
		return (other != null && super.isSameId(other)
				&& date.toLocalDate().compareTo(other.date.toLocalDate()) == 0 && DateTimeUtils.isSameTime(date, other.date)
				&& notes.equals(other.notes)
				&& repeatDays.equals(other.repeatDays)
				&& type == other.type);
	}

	//endregion

	//region Getters and setters -------------------------------------------

	@Override
	public final org.joda.time.DateTime getDate() {
		return date;
	}

	public final String getLabel(Context context) {
		// Combines the elapsed-time text with the label through two resource format strings. Empty
		// notes fall back to the reminder string.
		String dateText = TimeUtils.formatElapsed(date, true, false);
		// If no notes were specified, just show "Reminder"
		String label = TextUtils.isEmpty(notes) ? context.getString(R.string.reminder) : notes;
		return context.getString(R.string.separator_space, dateText, context.getString(R.string.separator_parentheses, label));
	}

	public final void setNotes(String notes) {
		this.notes = notes == null ? "" : notes.trim();
	}

	public final boolean[] getRepeatDays() {
		// "1,0,0,0,0,0,1" gives true for the first and last days only, and only an exact "1"
		// counts as true. The result's length follows the string, so "" gives one false element.
		String[] days = repeatDays.split(",");
		boolean[] result = new boolean[days.length];
		for (int i = 0; i < days.length; i++) {
			result[i] = ("1".equals(days[i]));
		}
		return result;
	}

	public final boolean isRepeating() {
		// True as soon as any day is flagged, and false for "" or all zeros.
		for (boolean repeatDay : getRepeatDays())
			if (repeatDay)
				return true;
		return false;
	}

	public final boolean isPrimaryType() {
		return (type == 1);
	}

	//endregion

}
