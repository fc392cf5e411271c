/*
 * Contract for showing an item as a title, subtitle, details and image URI.
 */
package com.lanletix.bgmonitor.models;

import android.content.Context;
import android.net.Uri;

public interface Displayable {
	String getTitle();
	String getSubtitle();
	String getDetails(Context c);
	Uri getImageUri();
}
