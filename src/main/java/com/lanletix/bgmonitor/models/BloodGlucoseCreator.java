package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

final class BloodGlucoseCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		// Builds the object through the package-visible parceling constructor. The byte value
		// carries no data.
		return new BloodGlucose(source, (byte)0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new BloodGlucose[size];
	}
}
