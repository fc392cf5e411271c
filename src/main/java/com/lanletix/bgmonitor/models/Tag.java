/*
 * Models a named tag with a display color and a non-negative count of times it was attached. New
 * tags take a random color from a resource int array, and the copy constructor keeps the source
 * tag's color. The name is trimmed and never null once it goes through setName, which the name and
 * copy constructors both use.
 */
package com.lanletix.bgmonitor.models;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;

public class Tag extends BaseEntity implements Named {
	private static final String TAG = Tag.class.getSimpleName();

	public String name;
	public int color;
	private int taggedCount; // number of times this tag has been attached

	// Default constructor
	public Tag() {
		// Assigned directly instead of through setName; "" is already trimmed.
		name = "";
		color = pickRandomColor();
		taggedCount = 0;
	}

	// Constructor based on name
	public Tag(String name) {
		setName(name);
		color = pickRandomColor();
		taggedCount = 0;
	}

	// Copy constructor
	public Tag(Tag other) {
		super(other);
		setName(other.name);
		color = other.color;
		// The copy keeps the source color instead of drawing a new random one.
		setTaggedCount(other.taggedCount);
	}

	@Override
	public String toString() {
		return TAG + ": id=" + databaseId + ", name=" + name + ", color=" + color + ", numTagged=" + taggedCount;
	}

	//region Other member functions -------------------------------------------

	private static int pickRandomColor() {
		int[] colors = BgMonitorApp.getAppContext().getResources().getIntArray(R.array.tag_color_choices);
		// Math.random() is below 1, so the index runs from 0 to length - 1. With 8 colors, 0.99
		// picks index 7. An empty array would leave no valid index.
		return colors[(int)(Math.random() * colors.length)];
	}

	//endregion

	//region Getters and setters -------------------------------------------

	@Override
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name == null ? "" : name.trim();
	}

	public final String getTaggedCountText() {
		// A count of zero shows as empty text rather than "0".
		return taggedCount == 0 ? "" : String.valueOf(taggedCount);
	}

	public final void setTaggedCount(int taggedCount) {
		// Negative counts become 0, so the count can never show a negative number.
		this.taggedCount = Math.max(0, taggedCount);
	}

	//endregion
}
