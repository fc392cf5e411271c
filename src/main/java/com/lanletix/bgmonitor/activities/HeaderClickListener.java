/*
 * Opens the settings screen for a tapped header row. The row's fragmentTag selects a fragment
 * class, the activity title is set, and the fragment replaces the contents of
 * preferences_container with a back-stack entry, so back returns to the header list.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;
import android.widget.AdapterView;

import com.lanletix.bgmonitor.R;

final class HeaderClickListener implements AdapterView.OnItemClickListener
{
    final PreferenceHeadersFragment fragment;

    HeaderClickListener(final PreferenceHeadersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The headers list has no header view, so the position indexes the adapter directly.
        PreferenceHeader header = (PreferenceHeader) fragment.adapter.getItem(position);
        // The cast assumes the fragment is hosted by PreferencesActivity.
        PreferencesActivity activity = (PreferencesActivity) fragment.getActivity();
        BasePreferenceFragment toInflate = null;

        //set up fragments
        switch(header.fragmentTag)
        {
            case "preferences_bloodglucose":
                toInflate = new BloodGlucosePreferencesFragment();
                break;
            case "preferences_bolus":
                toInflate = new BolusPreferencesFragment();
                break;
            case "preferences_meals":
                toInflate = new MealsPreferencesFragment();
                break;
            case "preferences_reminders":
                toInflate = new RemindersPreferencesFragment();
                break;
            case "preferences_advanced":
                toInflate = new AdvancedPreferencesFragment();
                break;
        }

        // An unknown tag leaves toInflate null, and the click then does nothing.
        if (toInflate != null)
        {
            //set title in preference activity
            activity.setTitle(toInflate.getTitleResId());

            //set fragment
            activity.getFragmentManager().beginTransaction().replace(R.id.preferences_container, toInflate, header.fragmentTag).addToBackStack(header.fragmentTag).commit();
        }
    }
}
