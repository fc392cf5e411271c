/*
 * Click handler on the overview screen. It logs an analytics event, then shows the latest-changes
 * text in a MessageDialog, with the app version in front of the dialog's title string.
 */
package com.lanletix.bgmonitor.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.views.dialogs.MessageDialog;

final class ChangelogClickListener implements View.OnClickListener
{
    final OverviewActivity activity;

    ChangelogClickListener(final OverviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        //Analytics
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Misc", "Press", "Show changelog");

        //get current version number
        String currentVersion = "";
        // If the package lookup fails, the version stays empty and only the title string is shown.
        try
        {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // separator_space with an empty second part leaves the separator after the version, so
            // it sits between the version and the title.
            currentVersion = activity.getString(R.string.separator_space, pInfo.versionName, "");
        }
        catch (PackageManager.NameNotFoundException e) {}

        //show message
        MessageDialog changelogDialog = new MessageDialog(activity);
        changelogDialog.showTitledMessage(
                activity.getString(R.string.message_latestchanges),
                currentVersion + activity.getString(R.string.message_latestchanges_title));
    }
}
