package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

final class FiltersCreator
        implements Parcelable.Creator<Filters>
{

    @Override
    public Filters createFromParcel(final Parcel in) {
        // Delegates to Filters.CREATOR, whose Filters(Parcel) must read fields in the order they were written.
        return (Filters) Filters.CREATOR.createFromParcel(in);
    }

    @Override
    public Filters[] newArray(final int size) {
        // Android calls this for arrays of Filters; every slot starts null.
        return new Filters[size];
    }

}
