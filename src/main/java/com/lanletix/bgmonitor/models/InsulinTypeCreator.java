/*
 * Rebuilds an InsulinType from a parcel through its package constructor and allocates typed
 * InsulinType arrays.
 */
package com.lanletix.bgmonitor.models;

import android.os.Parcel;
import android.os.Parcelable;

final class InsulinTypeCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new InsulinType(source, (byte)0);
	}

	@Override
	public final Object[] newArray(int size) {
		return (new InsulinType[size]);
	}
}
