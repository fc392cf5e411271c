package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

final class FiltersCreator
        implements Parcelable.Creator<Filters>
{

    @Override
    public Filters createFromParcel(final Parcel in) {
        // Delegates to Filters(Parcel), which must read fields in the order they were written.
        return new Filters(in);
    }

    @Override
    public Filters[] newArray(final int size) {
        // Android calls this for arrays of Filters; every slot starts null.
        return new Filters[size];
    }

}
