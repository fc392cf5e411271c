package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

final class BloodGlucoseCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		// Builds the object through BloodGlucose.CREATOR and its private parceling constructor.
		return BloodGlucose.CREATOR.createFromParcel(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new BloodGlucose[size];
	}
}
