package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CarbsCalculationCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		// Builds the object through the package-visible parceling constructor. The byte value
		// carries no data.
		return new CarbsCalculation(source, (byte)0);
	}

	@Override
	public final Object[] newArray(int size) {
		return (new CarbsCalculation[size]);
	}
}
