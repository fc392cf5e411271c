/*
 * Top-level settings list. onCreateView inflates the layout and keeps its ListView.
 * onActivityCreated, which runs afterwards, builds the five headers in display order, binds them
 * through PreferenceHeaderAdapter and installs a HeaderClickListener, which reads the rows back
 * through adapter.
 */
package com.lanletix.bgmonitor.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanletix.bgmonitor.R;

import java.util.ArrayList;
import java.util.List;

public final class PreferenceHeadersFragment extends Fragment
{
    /**
     * Assigned in onCreateView; onActivityCreated relies on it being set by then.
     */
    private ListView headersList;
    /**
     * Package-private so HeaderClickListener can look up the tapped row.
     */
    PreferenceHeaderAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_preference_headers, container, false);
        headersList = (ListView) view.findViewById(R.id.preference_headers_listview);

        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();

        //create headers
        List<PreferenceHeader> headers = new ArrayList<>();
        // List order is display order, and each tag must match a case in HeaderClickListener.
        headers.add(new PreferenceHeader(this, R.string.prefs_bg_title, "preferences_bloodglucose"));
        headers.add(new PreferenceHeader(this, R.string.prefs_bolus_title, "preferences_bolus"));
        headers.add(new PreferenceHeader(this, R.string.prefs_meals_title, "preferences_meals"));
        headers.add(new PreferenceHeader(this, R.string.prefs_reminders_title, "preferences_reminders"));
        headers.add(new PreferenceHeader(this, R.string.prefs_advanced_title, "preferences_advanced"));

        //create adapter
        adapter = new PreferenceHeaderAdapter(activity, headers);
        headersList.setAdapter(adapter);
        // The listener keeps a reference to this fragment and reads adapter at click time.
        headersList.setOnItemClickListener(new HeaderClickListener(this));
    }
}
