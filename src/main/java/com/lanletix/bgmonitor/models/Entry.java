/*
 * Represents a single log record whose entryType decides how the shared fields are read. Types 0
 * and 2 are meals with a glucose reading, carbs and two boluses; type 1 is exercise; type 3 is an
 * insulin dose. getCarbsBolus and getInsulinAmount each read carbsBolus depending on the type, and
 * getTotalBolus adds them to glucoseBolus. Text for list and detail views comes from app string
 * resources, the date formatting helpers and, when an insulin id is stored, InsulinTypeManager.
 * ImageModel state is parcelled before this class's own fields.
 */
package com.lanletix.bgmonitor.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.InsulinTypeManager;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.GlucoseColors;
import com.lanletix.bgmonitor.util.NumberUtils;
import com.lanletix.bgmonitor.util.TimeUtils;

/**
 * One log entry of any of four kinds that share these fields. Insulin entries (type 3) keep their
 * dose in carbsBolus.
 */
public class Entry extends ImageModel implements Parcelable, HasDate {

    public int entryType; //0 = entry, 1 = exercise, 2 = correction entry, 3 = insulin
    /**
     * Joda DateTime is immutable, so copies of an entry can share this value.
     */
    public org.joda.time.DateTime dateTime;
    public BloodGlucose bloodGlucose; //blood glucose reading
    public double glucoseBolus; //insulin for glucose bolus
    public double carbs; //number of carbs
    public double carbsBolus; //insulin for carbs bolus
    public String notes; //user notes
    public double exerciseAmount; //exercise amount
    public String exerciseActivity;
    public String exerciseUnits;
    public Long insulinId;
    /**
     * Supplies the duration that computeEndTime uses; when it is null there is no end time.
     */
    public InsulinType insulinType;

    private final static String TAG = Entry.class.getSimpleName();

    /**
     * Starts as a meal stamped with the current time, with a zero reading and empty strings, so
     * the string comparisons in isSameAs find non-null values.
     */
    public Entry() {
        super();
        entryType = 0;
        dateTime = TimeUtils.now();
        bloodGlucose = new BloodGlucose();
        glucoseBolus = 0;
        carbs = 0;
        carbsBolus = 0;
        notes = "";
        exerciseAmount = 0;
        exerciseActivity = "";
        exerciseUnits = "";
        insulinId = null;
        insulinType = null;
    }

    public Entry(Entry other) {
        super(other);
        this.entryType = other.entryType;
        this.dateTime = other.dateTime;
        // The reading is copied through BloodGlucose's constructor, so edits to one entry's
        // reading do not reach the other; insulinType, in contrast, is shared.
        this.bloodGlucose = new BloodGlucose(other.bloodGlucose);
        this.glucoseBolus = other.glucoseBolus;
        this.carbs = other.carbs;
        this.carbsBolus = other.carbsBolus;
        // Null strings become empty so the equals calls in isSameAs have a receiver.
        this.notes = (other.notes != null) ? other.notes : "";
        this.exerciseActivity = (other.exerciseActivity != null) ? other.exerciseActivity : "";
        this.exerciseAmount = other.exerciseAmount;
        this.exerciseUnits = (other.exerciseUnits != null) ? other.exerciseUnits : "";
        this.insulinId = (other.insulinId != null) ? other.insulinId : null;
        this.insulinType = other.insulinType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, starting with the
     * ImageModel state.
     */
    private Entry(Parcel in) {
        super(in);
        this.entryType = in.readInt();
        this.dateTime = new org.joda.time.DateTime(in.readLong());
        // Passing the parcelled reading through the copy constructor applies the clamping and
        // one-decimal rounding again.
        this.bloodGlucose = new BloodGlucose((BloodGlucose) in.readParcelable(BloodGlucose.class.getClassLoader()));
        this.glucoseBolus = in.readDouble();
        this.carbs = in.readDouble();
        this.carbsBolus = in.readDouble();
        this.notes = in.readString();
        this.exerciseAmount = in.readDouble();
        this.exerciseActivity = in.readString();
        this.exerciseUnits = in.readString();
        this.insulinId = (Long) in.readValue(Long.class.getClassLoader());
        InsulinType insulinType = (InsulinType) in.readParcelable(InsulinType.class.getClassLoader());
        // An absent insulin type stays null; a present one is copied.
        this.insulinType = (insulinType == null) ? null : new InsulinType(insulinType);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first because the Parcel constructor calls super(in) before it
        // reads anything else.
        super.writeToParcel(dest,flags);
        dest.writeInt(this.entryType);
        dest.writeLong(dateTime.getMillis());
        dest.writeParcelable(this.bloodGlucose,0);
        dest.writeDouble(this.glucoseBolus);
        dest.writeDouble(this.carbs);
        dest.writeDouble(this.carbsBolus);
        dest.writeString(this.notes);
        dest.writeDouble(this.exerciseAmount);
        dest.writeString(this.exerciseActivity);
        dest.writeString(this.exerciseUnits);
        // writeValue records a null marker, so a missing insulin id comes back as null rather than
        // as 0.
        dest.writeValue(this.insulinId);
        dest.writeParcelable(this.insulinType,0);
    }


    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Entry createFromParcel(Parcel in) {
            return new Entry(in);
        }

        public Entry[] newArray(int size) {
            return new Entry[size];
        }
    };

    @Override
    public String toString() {
        return TAG + ": " + "id=" + databaseId + ", entrytype=" + entryType + ", date="
                + DateFormatUtils.formatDate(dateTime) + ", time="
                + DateTimeUtils.formatTime(dateTime) + ", bg_mg/dL="
                + bloodGlucose.mgDl + ", bg_mmol/L=" +
                bloodGlucose.mmolL + ", gbolus="
                + glucoseBolus + ", carbs=" + carbs + ", cbolus="
                + carbsBolus + ", notes=" + notes + ", image=" + (hasImage() ? "yes" : "no") + ", exercise activity=" + exerciseActivity + ", ex.amount=" + exerciseAmount + ", ex.units=" + exerciseUnits
                + ", insulinId=" + insulinId
                + ", insulinType=" + insulinType;
    }


    @Override
    public final String getTitle() {
        return BgMonitorApp.getAppContext().getString(R.string.entries_title);
    }

    @Override
    public final String getSubtitle() {
        String subtitle = "";
        // A type outside 0 to 3 leaves the subtitle empty, so the result is " - " followed by the
        // date.
        if (isMeal())
            subtitle = BgMonitorApp.getAppContext().getString(R.string.editentry_title);
        else if (isExercise())
            subtitle = BgMonitorApp.getAppContext().getString(R.string.editexercise_title);
        else if (isInsulin())
            subtitle = BgMonitorApp.getAppContext().getString(R.string.insulin_title);
        return subtitle + " - " + TimeUtils.formatDateAndTime(dateTime);
    }

    @Override
    public final String getDetails(Context context) {
        String details = TimeUtils.formatDateAndTime(dateTime);
        if (isMeal()) {
            details += "\n" + bloodGlucose.displayString()
                    + "\n" + context.getString(R.string.separator_suffix_gcarbs, NumberUtils.formatDecimal(carbs));
            // Shows both boluses and their sum: a glucose bolus of 1.5 and a carbs bolus of 2.0
            // read as 1.5 + 2.0 = 3.5.
            details += "\n" + context.getString(R.string.separator_suffix_insulin_units, String.valueOf(glucoseBolus)) + " + "
                        + context.getString(R.string.separator_suffix_insulin_units, String.valueOf(carbsBolus)) + " = "
                        + GlucoseColors.roundToTwoDecimals(getTotalBolus()) + context.getString(R.string.edit_bolustotal_label);
        }
        else if (isExercise() && (!TextUtils.isEmpty(exerciseActivity) && !TextUtils.isEmpty(exerciseUnits))) {
            // Exercise lines appear only when both the activity and the units are non-empty.
            details += "\n" + exerciseActivity
                    + "\n" + context.getString(R.string.separator_space, String.valueOf(exerciseAmount), exerciseUnits);
        }
        else if (isInsulin()) {
            details += "\n" + context.getString(R.string.separator_suffix_insulin_units, String.valueOf(getInsulinAmount()));

        }
        // The insulin name is looked up from the stored id, not taken from the insulinType field.
        if (insulinId != null)
            details += "\n" + InsulinTypeManager.getInsulinType(insulinId).getDisplayName();
        if (!TextUtils.isEmpty(notes))
            details += "\n" + notes;
        return details;
    }

    @Override
    protected final String getFileName() {
        // The image file name is built from the entry time, down to the second.
        return TimeUtils.formatSecond(dateTime);
    }

    public final boolean isSameAs(Entry entry) {
        // Compares every field with exact equality, doubles included. The date matches by calendar
        // day plus DateTimeUtils.isSameTime, and the insulin ids match when both are null or when
        // they are equal.
        boolean result = (entry != null) && super.matchesImage(entry) &&
                (entryType == entry.entryType) && dateTime.toLocalDate().compareTo(entry.dateTime.toLocalDate()) == 0
                && DateTimeUtils.isSameTime(dateTime, entry.dateTime) && (bloodGlucose.mgDl == entry.bloodGlucose.mgDl)
                && (bloodGlucose.mmolL == entry.bloodGlucose.mmolL)
                && (glucoseBolus == entry.glucoseBolus)
                && (carbs == entry.carbs) && (carbsBolus == entry.carbsBolus)
                && exerciseActivity.equals(entry.exerciseActivity) && (exerciseAmount == entry.exerciseAmount) && exerciseUnits.equals(entry.exerciseUnits)
                && notes.equals(entry.notes)
                && (((insulinId == null) && (entry.insulinId == null))
                    || ((insulinId != null) && insulinId.equals(entry.insulinId)));
        return result;
    }

    public final boolean isEmpty() {
        // Notes or an image make an entry non-empty, whatever its type.
        boolean result = !TextUtils.isEmpty(notes)
                                        || (imageData != null);
        if (result)
            return false;
        // From here on, result means "has content" for the entry's type; an unknown type counts as
        // having content and so is never empty. For a meal, the reading counts only when it is
        // non-zero in the current unit.
        if (isMeal())
            result = ((bloodGlucose.valueForUnit(AppPreferences.getBgUnits()) != 0)
                        || (glucoseBolus != 0)
                        || (carbs != 0)
                        || (carbsBolus != 0));
        else if (isExercise())
            result = (!TextUtils.isEmpty(exerciseActivity)
                    || (exerciseAmount != 0)
                    || !TextUtils.isEmpty(exerciseUnits)
                    );
        else if (isInsulin())
            result = (getInsulinAmount() != 0);
        else
            result = true;
        return !result;
    }
    
    public final boolean isMeal() {
        // Correction entries (type 2) count as meals and use the same fields.
        return (entryType == 0) || (entryType == 2);
    }

    public static boolean isMealType(int mealType) {
        // Unlike isMeal, only 0 matches here; 2 returns false.
        return mealType == 0;
    }

    public final boolean isCorrection() {
        return (entryType == 2);
    }

    public final boolean isExercise() {
        return (entryType == 1);
    }

    public final boolean isInsulin() {
        return (entryType == 3);
    }

    @Override
    public final org.joda.time.DateTime getDate() {
        return dateTime;
    }

    public final void setBloodGlucose(BloodGlucose bgValue) {
        // Stores a copy, so later changes to the caller's object do not alter this entry.
        bloodGlucose = new BloodGlucose(bgValue);
    }

    public final void setCarbs(double value) {
        carbs = Math.max(0,value);
    }

    public final double getCarbsBolus() {
        // Insulin entries report no carbs bolus because carbsBolus holds their dose. With
        // getInsulinAmount, the field is counted exactly once in getTotalBolus.
        double result = isInsulin() ? 0 : carbsBolus;
        return result;
    }

    public final void setCarbsBolus(double value) {
        carbsBolus = Math.max(0,value);
    }

    public final void setCarbsBolusText(String value) {
        // setCarbsBolus clamps any negative result to 0.
        setCarbsBolus(NumberUtils.parseDoubleOrZero(value));
    }

    public final void setNotes(String value) {
        // Null becomes empty and surrounding whitespace is dropped; the exercise string setters
        // below follow the same rule.
        notes = (value != null) ? value.trim() : "";
    }

    public final void setExerciseActivity(String value) {
        exerciseActivity = (value != null) ? value.trim() : "";
    }

    public final void setExerciseAmount(double value) {
        exerciseAmount = Math.max(0,value);
    }

    public final void setExerciseUnits(String value) {
        exerciseUnits = (value != null) ? value.trim() : "";
    }

    // insulin entries keep their amount in the carbs bolus field
    public final double getInsulinAmount() {
        // Returns carbsBolus only for type 3; every other type reports 0.
        double result = !isInsulin() ? 0 : carbsBolus;
        return result;
    }

    public final double getTotalBolus() {
        // Each type counts carbsBolus exactly once. A meal with a glucose bolus of 1 and a carbs
        // bolus of 2 totals 3, and an insulin entry with a dose of 4 totals glucoseBolus + 4. The
        // outer max keeps the sum from dropping below zero.
        return Math.max(0, glucoseBolus + getCarbsBolus() + getInsulinAmount());
    }

    public final org.joda.time.DateTime getInsulinEndTime() {
        return computeEndTime(insulinType);
    }

    public final org.joda.time.DateTime computeEndTime(InsulinType insulinType) {
        if (insulinType==null)
            return null;
        // The duration is multiplied by 60 and truncated to whole minutes, so 4.5 gives 270
        // minutes and 0.01 gives 0.
        int durationMinutes = (int) (insulinType.duration * 60);
        org.joda.time.DateTime endTime = dateTime.plusMinutes(durationMinutes);
        return endTime;
    }

    public final String getRemainingText(Context context) {
        org.joda.time.DateTime endTime = getInsulinEndTime();
        // Formats the gap to the insulin end time and appends the localized "remaining" word.
        String duration = DateTimeUtils.formatTimeDifference(endTime);
        return context.getString(R.string.separator_space, duration, context.getString(R.string.remaining));
    }
}
