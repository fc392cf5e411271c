/*
 * Collects carbohydrate items for one calculation together with two total fields, and can be
 * passed between Android components as a Parcelable. The totals are plain fields, and neither
 * setItem nor setCarbs recomputes them.
 */
package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CarbsCalculation implements Parcelable {
    public double totalCarbs;
    public double totalNegativeCarbs;
    public List items;

    public CarbsCalculation() {
        totalCarbs = 0;
        totalNegativeCarbs = 0;
        items = new ArrayList<CarbsCalculationItem>();
    }

    @Override
    public String toString() {
        return "Carbs calculation: totalCarbs = " + totalCarbs +
                ", totalNegativeCarbs = " + totalNegativeCarbs +
                ", items = " + items.toString();
    }


    /**
     * Fields are read in the order writeToParcel writes them, and the items are rebuilt with the
     * item class's loader so each Parcelable item can be recreated.
     */
    private CarbsCalculation(Parcel in) {
        items = new ArrayList<CarbsCalculationItem>();

        totalCarbs = in.readDouble();
        totalNegativeCarbs = in.readDouble();
        in.readList(items, CarbsCalculationItem.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeDouble(totalCarbs);
        out.writeDouble(totalNegativeCarbs);
        out.writeList(items);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CarbsCalculation createFromParcel(Parcel in) {
            return new CarbsCalculation(in);
        }

        public CarbsCalculation[] newArray(int size) {
            return new CarbsCalculation[size];
        }
    };

    /**
     * Replaces the whole list with a single item that holds the value as carbs per serving, with
     * numServings left at 1.
     */
    public final void setCarbs(double value) {
        CarbsCalculationItem item = new CarbsCalculationItem();
        item.carbsPerServing = value;
        setItem(item);
    }

    public final void setItem(CarbsCalculationItem item) {
        // Clearing the list first keeps it at exactly one item after each call.
        items.clear();
        items.add(item);
    }

}
