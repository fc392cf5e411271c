package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

final class EntryCreator
        implements Parcelable.Creator<Entry>
{

    @Override
    public Entry createFromParcel(final Parcel in) {
        // Delegates to Entry.CREATOR, whose Entry(Parcel) reads fields in the order they were written.
        return (Entry) Entry.CREATOR.createFromParcel(in);
    }

    @Override
    public Entry[] newArray(final int size) {
        // Android uses this to size arrays of Entry; the slots start null.
        return new Entry[size];
    }
}
