/*
 * Setup page that only inflates its layout and has nothing to save, so saveSettings does nothing.
 */
package com.lanletix.bgmonitor.fragments.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;

public final class SetupWelcomeFragment extends SetupFragment {

    public static SetupWelcomeFragment newInstance() {
        return new SetupWelcomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_setup_welcome, container, false);
    }

    @Override
    public void saveSettings() {
        // nothing
    }
}
