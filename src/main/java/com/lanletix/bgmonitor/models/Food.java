/*
 * Models a food with a name, carbs, nutrition counts, notes, an optional API ID and an image
 * inherited from ImageModel. The setters clamp negative numbers to zero and turn null text into a
 * trimmed, non-null string. The copy constructor passes through those setters, while the default
 * and parcel constructors assign the fields directly. The Displayable methods build the title,
 * subtitle and multi-line details from string resources.
 */
package com.lanletix.bgmonitor.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.NumberUtils;

public class Food extends ImageModel implements Parcelable, Named {
	private static final String TAG = Food.class.getSimpleName();

	public static final Parcelable.Creator CREATOR = new FoodCreator();

	public String name;       // food name
	public double carbs;
	public int calories;
	public int fat;
	public int cholesterol;
	public int sodium;
	public int protein;
	/**
	 * Notes start as "" and setNotes never stores null, which matchesFields relies on when it
	 * calls notes.equals.
	 */
	public String notes;      // additional notes

	// API-specific fields
	public Long apiId;

	// Default constructor
	public Food() {
		name = "";
		carbs = 0.0;
		calories = 0;
		fat = 0;
		cholesterol = 0;
		sodium = 0;
		protein = 0;
		notes = "";
		apiId = null;
	}

	// Copy constructor
	public Food(Food other) {
		// super copies the ID and a separate copy of the image bytes. The setters then re-trim and
		// clamp the values, and apiId is copied as it is.
		super(other);
		setName(other.name);
		setCarbs(other.carbs);
		setCalories(other.calories);
		setFat(other.fat);
		setCholesterol(other.cholesterol);
		setSodium(other.sodium);
		setProtein(other.protein);
		setNotes(other.notes);
		apiId = other.apiId;
	}

	// Parceling constructor
	Food(Parcel in, byte b) {
		this(in);
	}
	private Food(Parcel in) {
		// The read order must match writeToParcel exactly: the base fields (ID, image length,
		// bytes, flag), then name, carbs, the five ints, notes and apiId.
		super(in);
		name = in.readString();
		carbs = in.readDouble();
		calories = in.readInt();
		fat = in.readInt();
		cholesterol = in.readInt();
		sodium = in.readInt();
		protein = in.readInt();
		notes = in.readString();
		apiId = (Long) in.readValue(Long.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass writes its fields first, matching the order in which the parceling
		// constructor reads them.
		super.writeToParcel(dest, flags);
		dest.writeString(name);
		dest.writeDouble(carbs);
		dest.writeInt(calories);
		dest.writeInt(fat);
		dest.writeInt(cholesterol);
		dest.writeInt(sodium);
		dest.writeInt(protein);
		dest.writeString(notes);
		dest.writeValue(apiId);
	}

	@Override
	public String toString() {
		// The image is shown only as yes or no through hasImage, so a set flag with no bytes still
		// prints yes.
		return TAG + ": id=" + databaseId + ", name=" + name + ", carbs=" + carbs + ", calories=" + calories + ", fat=" + fat + ", cholesterol=" + cholesterol + ", sodium=" + sodium + ", protein=" + protein + ", notes=" + notes + ", image=" + (hasImage() ? "yes" : "no") + ", API id=" + apiId;
	}

	//region Methods required for viewing (i.e. Displayable) -------------------------------------------

	@Override
	public final String getTitle() {
		// The title comes from app resources and is the same for every food.
		return BgMonitorApp.getAppContext().getString(R.string.food_pluralized_title);
	}

	@Override
	public final String getSubtitle() {
		return name;
	}

	@Override
	public final String getDetails(Context context) {
		// Each nutrient goes on its own line as a resource label, ": " and the value, with carbs
		// passed through formatDecimal. The notes add one more line only when they are non-empty.
		String details = name;
		details += "\n" + context.getString(R.string.food_carbs) + ": " + NumberUtils.formatDecimal(carbs);
		details += "\n" + context.getString(R.string.food_calories) + ": " + calories;
		details += "\n" + context.getString(R.string.food_fat) + ": " + fat;
		details += "\n" + context.getString(R.string.food_cholesterol) + ": " + cholesterol;
		details += "\n" + context.getString(R.string.food_sodium) + ": " + sodium;
		details += "\n" + context.getString(R.string.food_protein) + ": " + protein;
		if (!TextUtils.isEmpty(notes)) {
			details += "\n" + notes;
		}
		return details;
	}

	@Override
	protected final String getFileName() {
		// The food name becomes the base name of the exported image file.
		return name;
	}

	//endregion

	//region Other member functions -------------------------------------------

	public final boolean matchesFields(Food other) {
		// The same database ID and byte-identical image are required through matchesImage. Carbs
		// are compared with exact double equality, and apiId and the image flag are not compared.
		return (other != null
				&& super.matchesImage(other)
				&& ((name == null && other.name == null) || (name != null && name.equals(other.name)))
				&& carbs == other.carbs
				&& calories == other.calories
				&& fat == other.fat
				&& cholesterol == other.cholesterol
				&& sodium == other.sodium
				&& protein == other.protein
				&& notes.equals(other.notes));
	}

	public final boolean isEmpty() {
		// databaseId, apiId and imageFlag are ignored, so a saved food with all-default values
		// still counts as empty.
		return (TextUtils.isEmpty(name)
				&& carbs == 0.0
				&& calories == 0
				&& fat == 0
				&& cholesterol == 0
				&& sodium == 0
				&& protein == 0
				&& TextUtils.isEmpty(notes)
				&& imageData == null);
	}

	//endregion

	//region Getters and setters -------------------------------------------

	@Override
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		// A null name becomes "" and any other name is trimmed, so "  Rice " is stored as "Rice".
		this.name = name == null ? "" : name.trim();
	}

	public final void setCarbs(double carbs) {
		// Negatives become zero, so -3.5 gives 0.0. A NaN argument passes through, because
		// Math.max returns NaN.
		this.carbs = Math.max(0.0, carbs);
	}

	public final void setCalories(int calories) {
		this.calories = Math.max(0, calories);
	}

	public final void setFat(int fat) {
		this.fat = Math.max(0, fat);
	}

	public final void setCholesterol(int cholesterol) {
		this.cholesterol = Math.max(0, cholesterol);
	}

	public final void setSodium(int sodium) {
		this.sodium = Math.max(0, sodium);
	}

	public final void setProtein(int protein) {
		this.protein = Math.max(0, protein);
	}

	public final void setNotes(String notes) {
		this.notes = notes == null ? "" : notes.trim();
	}

	//endregion

}
