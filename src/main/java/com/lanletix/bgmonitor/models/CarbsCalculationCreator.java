package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CarbsCalculationCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		// Builds the object through CarbsCalculation.CREATOR and its private parceling constructor.
		return CarbsCalculation.CREATOR.createFromParcel(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return (new CarbsCalculation[size]);
	}
}
