/*
 * Describes one carbohydrate line: carbs per serving, a serving count and a note. It is
 * parcelable, so it can travel inside a CarbsCalculation list. Both constructors start with one
 * serving, and only the no-argument constructor guarantees a non-null note.
 */
package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CarbsCalculationItem implements Parcelable{
    public double carbsPerServing;
    public double numServings;
    public String note;

    public CarbsCalculationItem() {
        carbsPerServing = 0;
        numServings = 1;
        note = "";
    }

    public CarbsCalculationItem(double carbsPerServing, String note) {
        this.carbsPerServing = carbsPerServing;
        this.numServings = 1;
        this.note = note;
    }

    @Override
    public String toString() {
        return "Carbs calculation item: carbsPerServing = " + carbsPerServing +
                ", numServings = " + numServings +
                ", note = " + note;
    }

    /**
     * Reads the three fields in the same order writeToParcel writes them; changing one side
     * without the other mixes up the values.
     */
    private CarbsCalculationItem(Parcel in) {
        carbsPerServing = in.readDouble();
        numServings = in.readDouble();
        note = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeDouble(carbsPerServing);
        out.writeDouble(numServings);
        out.writeString(note);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CarbsCalculationItem createFromParcel(Parcel in) {
            return new CarbsCalculationItem(in);
        }

        public CarbsCalculationItem[] newArray(int size) {
            return new CarbsCalculationItem[size];
        }
    };

}
