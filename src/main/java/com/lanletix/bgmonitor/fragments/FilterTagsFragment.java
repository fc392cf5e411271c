/*
 * Shows the tag list used in the filters screen. Its preselection comes only from the ids placed
 * in the arguments, never from an entry. After the tags are shown, it asks ProUpgradeManager for
 * the user's status and passes the result to TagsLoadCallback.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.Bundle;
import android.view.View;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.ProUpgradeManager;

import java.util.ArrayList;
import java.util.List;

public final class FilterTagsFragment extends TagListFragment
{

	public FilterTagsFragment()
	{
	}

	public static FilterTagsFragment newInstance(List tags)
	{
		FilterTagsFragment fragment = new FilterTagsFragment();
		// The chosen tags are written as selected ids by the base class helper, which is why
		// getInitialSelectedIds can return an empty list.
		fragment.setArguments(putSelectedIds(new Bundle(), tags.iterator(), tags.size()));
		return fragment;
	}

	protected final List getInitialSelectedIds()
	{
		return new ArrayList();
	}

	protected final int getLayoutId()
	{
		return R.layout.fragment_tags_list_pro;
	}

	protected final void onCreateTag()
	{
		AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Filters", "Press", "Filters - create tag");
	}

	protected final void showTags(List tags)
	{
		super.showTags(tags);
		View rootView = getView();
		// The view may already be gone by the time the tags are shown, so the status check runs
		// only while a root view exists.
		if (rootView != null)
			ProUpgradeManager.checkProStatus(null, new TagsLoadCallback(this, rootView));
	}
}
