/*
 * Contract for objects that expose a Joda DateTime, as Reminder does.
 */
package com.lanletix.bgmonitor.models;

public interface HasDate {
	org.joda.time.DateTime getDate();
}
