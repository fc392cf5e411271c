package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CarbsCalculationItemCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		// Builds the object through the package-visible parceling constructor. The byte value
		// carries no data, and the result is cast by callers.
		return new CarbsCalculationItem(source, (byte)0);
	}

	@Override
	public final Object[] newArray(int size) {
		return (new CarbsCalculationItem[size]);
	}
}
