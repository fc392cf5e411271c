/*
 * Shows the tag list for one entry and decides which tags start out selected. A saved entry starts
 * with its stored tags. An unsaved entry starts with the tags of the meal category for its time of
 * day. With neither, nothing is selected. The row id and timestamp go into both the arguments and
 * the saved state under the same keys, and restoreSelection reads them back, treating -1 as
 * absent.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.Bundle;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.MainActivity;
import com.lanletix.bgmonitor.database.CategoryManager;
import com.lanletix.bgmonitor.database.EntryTagService;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.ItemListUtils;
import com.lanletix.bgmonitor.util.RangeUtils;

import java.util.ArrayList;
import java.util.List;

public final class EntryTagsFragment extends TagListFragment
{
	private Long entryDateTime;
	private Long entryRowId;

	public EntryTagsFragment()
	{
	}

	public static EntryTagsFragment newInstance(Entry entry)
	{
		EntryTagsFragment fragment = new EntryTagsFragment();
		Bundle bundle = new Bundle();
		Long rowId = entry.getDatabaseId();
		// An unsaved entry has no row id, so the key is left out. restoreSelection then reads the
		// -1 default and sets entryRowId to null.
		if (rowId != null)
			bundle.putLong("entry_row_id", rowId.longValue());
		bundle.putLong("entry_date_time", entry.dateTime.getMillis());
		fragment.setArguments(bundle);
		return fragment;
	}

	protected final List getInitialSelectedIds()
	{
		List tags;
		// The row id takes precedence: the time-of-day category is consulted only for an entry
		// that has not been stored yet.
		if (entryRowId != null)
			tags = EntryTagService.getEntryTags(entryRowId);
		else
		if (entryDateTime != null)
			tags = CategoryManager.getTagsForCategory(RangeUtils.getMealCategory((new org.joda.time.DateTime(entryDateTime)).toLocalTime()));
		else
			tags = new ArrayList();
		// The three branches all yield tag objects, and only their ids are passed to the base list
		// as the initial selection.
		return ItemListUtils.extractIds(tags);
	}

	protected final int getLayoutId()
	{
		return R.layout.fragment_tags_list;
	}

	protected final void onCreateTag()
	{
		AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Entry", "Press", "Entry - create tag");
	}

	public final void onSaveInstanceState(Bundle bundle)
	{
		if (entryRowId != null)
			bundle.putLong("entry_row_id", entryRowId.longValue());
		if (entryDateTime != null)
			bundle.putLong("entry_date_time", entryDateTime.longValue());
		// The fields are written before the base class saves its own selection state into the same
		// bundle.
		super.onSaveInstanceState(bundle);
	}

	public final void onStart()
	{
		((MainActivity)getActivity()).applyTabsPadding(R.id.fragment_tags_list);
		super.onStart();
	}

	protected final void restoreSelection(Bundle bundle)
	{
		super.restoreSelection(bundle);
		// -1 is the absent marker, matching the keys that newInstance and onSaveInstanceState
		// leave out when a value is null.
		long rowId = bundle.getLong("entry_row_id", -1L);
		entryRowId = rowId != -1L ? Long.valueOf(rowId) : null;
		long dateTime = bundle.getLong("entry_date_time", -1L);
		entryDateTime = dateTime != -1L ? Long.valueOf(dateTime) : null;
	}
}
