/*
 * Base for stored models that carry a nullable database ID. The ID is copied by the copy
 * constructor and written to and read from a parcel first, before any subclass fields.
 */
package com.lanletix.bgmonitor.models;

import android.os.Parcel;

public abstract class BaseEntity {
	protected Long databaseId;

	protected BaseEntity() {
		databaseId = null;
	}

	protected BaseEntity(BaseEntity other) {
		databaseId = other.databaseId;
	}

	/**
	 * readValue must mirror the writeValue call in writeToParcel, which also carries a null ID.
	 */
	protected BaseEntity(Parcel in) {
		databaseId = (Long)in.readValue(Long.class.getClassLoader());
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(databaseId);
	}

	public final boolean isSameId(BaseEntity other) {
		// Two entities whose IDs are both null count as the same, so two unsaved objects match
		// here.
		return (other != null && ((this.databaseId == null && other.databaseId == null) || (this.databaseId != null && this.databaseId.equals(other.databaseId))));
	}

	public final Long getDatabaseId() {
		return databaseId;
	}
	public final void setDatabaseId(Long databaseId) {
		this.databaseId = databaseId;
	}
}
