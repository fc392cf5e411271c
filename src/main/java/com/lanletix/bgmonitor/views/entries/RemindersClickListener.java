/*
 * Click handler for the reminders image in the entries header details page. Unlike the
 * next-reminder row, it works whether or not a reminder exists: it always logs an analytics event
 * and opens the reminders list.
 */
package com.lanletix.bgmonitor.views.entries;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanletix.bgmonitor.activities.RemindersActivity;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;

final class RemindersClickListener implements View.OnClickListener {

    final EntriesAppbarHeaderDetailsView detailsView;

    RemindersClickListener(EntriesAppbarHeaderDetailsView view) {
        detailsView = view;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Entries", "Press", "Entries header - reminders");
        Context context = detailsView.getContext();
        context.startActivity(new Intent(context, RemindersActivity.class));
    }

}
