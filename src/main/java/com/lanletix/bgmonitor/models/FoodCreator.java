package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

final class FoodCreator
        implements Parcelable.Creator<Food>
{

    @Override
    public Food createFromParcel(final Parcel in) {
        // Delegates to Food(Parcel, byte), whose Food(Parcel) must read in write order.
        return new Food(in, (byte) 0);
    }

    @Override
    public Food[] newArray(final int size) {
        // Android calls this for arrays of Food; the slots are null.
        return new Food[size];
    }

}
