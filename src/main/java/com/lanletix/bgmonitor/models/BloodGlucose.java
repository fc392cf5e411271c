/*
 * Holds one blood glucose reading in both mg/dL and mmol/L and answers unit-dependent questions
 * about it. The factory methods take a value in one unit and derive the other. The private setters
 * clamp negatives to zero and round mmol/L to one decimal. Display, comparison and range checks
 * read the unit choice and the low/high limits from AppPreferences on every call, so their results
 * follow those preferences as they change. A value of zero is treated as "no reading" by every
 * range check.
 */
package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.NumberUtils;

public class BloodGlucose implements Parcelable {
    /**
     * Kept non-negative by setMgDl, but the field is public, so direct writes skip that clamp.
     */
    public int mgDl;
    public double mmolL;

    public BloodGlucose() {
        setMgDl(0);
        setMmolL(0.0);
    }

    public BloodGlucose(int mgDlValue, double mmolLValue) {
        setMgDl(mgDlValue);
        setMmolL(mmolLValue);
    }

    public BloodGlucose(BloodGlucose other) {
        this.setMgDl(other.mgDl);
        this.setMmolL(other.mmolL);
    }

    private void setMgDl(int value) {
        mgDl = Math.max(0,value);
    }

    private void setMmolL(double value) {
        mmolL = Math.max(0,value);
        // Rounds to one decimal: 5.56 becomes 55.6, which rounds to 56, giving 5.6.
        mmolL = Math.round(mmolL * 10) / 10.0;
    }

    /**
     * Restores the values exactly as writeToParcel wrote them, without the setters' clamping; the
     * read order must match the write order.
     */
    private BloodGlucose(Parcel in) {
        this.mgDl = in.readInt();
        this.mmolL = in.readDouble();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mgDl);
        dest.writeDouble(this.mmolL);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public BloodGlucose createFromParcel(Parcel in) {
            return new BloodGlucose(in);
        }

        public BloodGlucose[] newArray(int size) {
            return new BloodGlucose[size];
        }
    };

    public static BloodGlucose fromMmol(double mmolL) {
        return fromValue(mmolL, AppPreferences.getBgUnits());
    }

    // units: 0 = mg/dL, 1 = mmol/L
    public static BloodGlucose fromValue(double value, int units) {
        BloodGlucose bgValue;
        // Unit 0 truncates the value to whole mg/dL, so 120.9 becomes 120.
        if (units == 0) {
            bgValue = BloodGlucose.fromMgDl((int) value);
        } else if (units == 1) {
            bgValue = new BloodGlucose();
            // Example: 5.5 mmol/L gives mgDl (int)(18.0182 × 5.5) = 99 and keeps mmolL 5.5; an
            // input of -3 clamps to 0 for both fields.
            double clamped = Math.max(0.0, value);
            bgValue.setMgDl((int) (18.0182 * clamped));
            bgValue.setMmolL(clamped);
        } else {
            // Any other unit code yields a zero reading.
            bgValue = new BloodGlucose();
        }
        return bgValue;
    }

    public static BloodGlucose fromMgDl(int mgDl) {
        BloodGlucose bgValue = new BloodGlucose();
        int clamped = Math.max(0, mgDl);
        bgValue.setMgDl(clamped);
        // mmol/L is computed from the clamped mg/dL value, so both fields describe the same
        // reading.
        bgValue.setMmolL(mgToMmol(clamped));
        return bgValue;
    }

    public final double valueForUnit(int units) {
        if (units == 0)
            return mgDl;
        else if (units == 1)
            return mmolL;
        else
            return mgDl;
    }

    public final String formatForUnit(int units) {
        if (units == 0)
            return formatValue(mgDl, units);
        else if (units == 1)
            return formatValue(mmolL, units);
        else
            return String.valueOf(mgDl);
    }

    public static String formatValue(double value, int units) {
        String bgValue;
        if (units == 0)
            bgValue = String.valueOf((int) value);
        else if (units == 1) {
            bgValue = NumberUtils.createDecimalFormat("0.0").format(value);
        } else
            bgValue = String.valueOf((int) value);
        return bgValue;
    }

    public final String displayString() {
        return formatForUnit(AppPreferences.getBgUnits()) + " " + AppPreferences.getBgUnitLabel();
    }

    public static double mgToMmol(int value) {
        // Converts with the factor 0.0555 and rounds to one decimal: 180 mg/dL gives 9.99, scaled
        // to 99.9, rounded to 100, giving 10.0.
        return Math.round(value * 5.55e-2 * 10) / 10.0;
    }

    public static int mmolToMg(double value) {
        // Truncates the product, so 5.5 gives 99; there is no clamping here.
        return (int) (18.0182 * value);
    }

    public final boolean isInRange() {
        double low = AppPreferences.getBgRangeLow().valueForUnit(AppPreferences.getBgUnits());
        double high = AppPreferences.getBgRangeHigh().valueForUnit(AppPreferences.getBgUnits());
        double bg = valueForUnit(AppPreferences.getBgUnits());
        // Zero means no reading and is never in range; otherwise both limits are inclusive. With
        // limits 70 and 180, a reading of 180 is in range and 181 is not.
        return (bg != 0) && bg >= low && bg <= high;
    }

    public final boolean isOutOfRange() {
        // A zero reading is neither in range nor out of range; with limits 70 and 180, a reading
        // of 65 is both low and out of range.
        return (valueForUnit(AppPreferences.getBgUnits()) != 0) && !isInRange();
    }

    public final boolean isLow() {
        double low = AppPreferences.getBgRangeLow().valueForUnit(AppPreferences.getBgUnits());
        double bg = valueForUnit(AppPreferences.getBgUnits());
        return (bg != 0) && bg < low;
    }

    public final boolean isHigh() {
        double high = AppPreferences.getBgRangeHigh().valueForUnit(AppPreferences.getBgUnits());
        double bg = valueForUnit(AppPreferences.getBgUnits());
        return (bg != 0) && bg > high;
    }

    @Override
    public String toString() {
        // Prints the value in the current unit as a double, so 120 mg/dL reads as "120.0".
        return String.valueOf(valueForUnit(AppPreferences.getBgUnits()));
    }
}
