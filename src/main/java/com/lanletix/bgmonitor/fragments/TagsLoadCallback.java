/*
 * Result handler for the pro-status check started by FilterTagsFragment. It holds the fragment and
 * its root view, and reacts only when the user is not a pro user.
 */
package com.lanletix.bgmonitor.fragments;

import android.app.Activity;
import android.view.View;

import com.lanletix.bgmonitor.util.ProStatusCallback;

final class TagsLoadCallback extends ProStatusCallback
{
    final FilterTagsFragment owner;
    final View rootView;

    TagsLoadCallback(FilterTagsFragment filterTagsfragment, View rootview)
    {
        owner = filterTagsfragment;
        rootView = rootview;
    }

    protected final void onCheckComplete(boolean isProUser)
    {
        if (!isProUser)
        {
            Activity activity = owner.getActivity();
            // The hider is posted to the UI thread because it acts on views. It is skipped when
            // the fragment is no longer attached to an activity.
            if (activity != null)
                activity.runOnUiThread(new EmptyViewHider(this));
        }
    }
}
