/*
 * One row of the settings header list: its title string resource and the tag that
 * HeaderClickListener maps to a fragment and uses as the back-stack name.
 */
package com.lanletix.bgmonitor.activities;

final class PreferenceHeader
{
    public int titleRes;
    /**
     * Must match one of the cases in HeaderClickListener, or tapping the row does nothing.
     */
    public String fragmentTag;
    final PreferenceHeadersFragment fragment;

    public PreferenceHeader(final PreferenceHeadersFragment fragment, int titleRes, String fragmentTag)
    {
        this.fragment = fragment;
        this.titleRes = titleRes;
        this.fragmentTag = fragmentTag;
    }
}
