/*
 * Adapts the shared image-editing fragment to diary entries. It supplies a new Entry as the image
 * model and its own empty-state text. It logs an analytics event each time the image is zoomed,
 * before the base fullscreen toggle runs.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.Bundle;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.ImageModel;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;

public final class EntryImageFragment extends EditImageFragment
{
	public EntryImageFragment()
	{
	}

	/**
	 * The image bytes go into the fragment arguments under "edit_image_bytes", so they survive the
	 * fragment being recreated by the framework.
	 */
	public static EntryImageFragment newInstance(byte data[])
	{
		EntryImageFragment fragment = new EntryImageFragment();
		Bundle bundle = new Bundle();
		bundle.putByteArray("edit_image_bytes", data);
		fragment.setArguments(bundle);
		return fragment;
	}

	protected final ImageModel createImageModel()
	{
		return new Entry();
	}

	protected final int getEmptyTextResource()
	{
		return R.string.entryimage_empty;
	}

	protected final void toggleFullscreen()
	{
		AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Entry", "Press", "Entry - zoom image");
		super.toggleFullscreen();
	}
}
