package com.lanletix.bgmonitor.models;

/**
 * Implemented by Reminder to expose its date field.
 */
public interface HasDate {
	org.a.a.b_2 getDate();
}
