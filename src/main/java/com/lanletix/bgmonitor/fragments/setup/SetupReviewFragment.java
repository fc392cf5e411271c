/*
 * Final setup page. Its done button calls finishSetup on the hosting SetupActivity, and the page
 * has no settings of its own to save.
 */
package com.lanletix.bgmonitor.fragments.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.SetupActivity;

public final class SetupReviewFragment extends SetupFragment implements View.OnClickListener {

    public static SetupReviewFragment newInstance() {
        return new SetupReviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setup_review, container, false);

        View done = view.findViewById(R.id.setup_button_done);
        // The fragment handles the click itself and dispatches by view id in onClick.
        done.setOnClickListener(this);

        return view;
    }

    @Override
    public void saveSettings() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setup_button_done:

            // The cast requires the fragment to be hosted by SetupActivity.
            SetupActivity activity = (SetupActivity) getActivity();
            activity.finishSetup();
            break;

            default: break;
        }
    }
}
