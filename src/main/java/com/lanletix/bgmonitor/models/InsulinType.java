/*
 * Models a named insulin with a non-negative duration, parcelable through InsulinTypeCreator. The
 * copy constructor and the setters trim the name and clamp the duration, while the name
 * constructor stores the name as given. getDisplayName adds the formatted duration in parentheses
 * only when it is positive.
 */
package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanletix.bgmonitor.util.NumberUtils;

public class InsulinType extends BaseEntity implements Parcelable, Named {
	private static final String TAG = InsulinType.class.getSimpleName();
	public final static Parcelable.Creator CREATOR = new InsulinTypeCreator();

	// Instance members
	public String name;
	public double duration;

	// Default constructor
	public InsulinType() {
		this("");
	}

	// Constructor by name
	public InsulinType(String name) {
		// Assigns the name directly, so no trimming is done and null is kept as null.
		this.name = name;
		this.duration = 0.0;
	}

	// Copy constructor
	public InsulinType(InsulinType other) {
		super(other);
		setName(other.name);
		setDuration(other.duration);
	}

	// Parceling constructor
	InsulinType(Parcel in, byte b) {
		this(in);
	}
	/**
	 * Reads the name and then the duration after the base ID, in the same order writeToParcel
	 * uses.
	 */
	private InsulinType(Parcel in) {
		super(in);
		name = in.readString();
		duration = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(name);
		dest.writeDouble(duration);
	}

	@Override
	public String toString() {
		return TAG + ": id=" + databaseId + ", name=" + name + ", insulinOnBoardDuration=" + duration;
	}

	public final String formatDuration() {
		return NumberUtils.formatHours(duration, NumberUtils.formatDecimal(duration));
	}

	//region Getters and setters -------------------------------------------

	public final String getDisplayName() {
		// A duration of 0 shows only the name. A duration such as 3.5 shows the name followed by
		// the formatDuration text in parentheses.
		return (duration <= 0.0 ? name : name + " (" + formatDuration() + ")");
	}

	@Override
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name == null ? "" : name.trim();
	}

	public final void setDuration(double duration) {
		// Negative durations become 0, so getDisplayName then shows only the name.
		this.duration = Math.max(0.0, duration);
	}
	public final void setDurationText(String durationText) {
		setDuration(NumberUtils.parseDoubleOrZero(durationText));
	}

	//endregion
}
