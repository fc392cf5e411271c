package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CarbsCalculationItemCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		// Builds the object through CarbsCalculationItem.CREATOR and its private parceling constructor.
		// The result is cast by callers.
		return CarbsCalculationItem.CREATOR.createFromParcel(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return (new CarbsCalculationItem[size]);
	}
}
