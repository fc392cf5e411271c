/*
 * Base for setup pages; each page must implement saveSettings to store its choices.
 */
package com.lanletix.bgmonitor.fragments.setup;

import com.lanletix.bgmonitor.fragments.BaseFragment;

public abstract class SetupFragment extends BaseFragment {

    public abstract void saveSettings();
}
