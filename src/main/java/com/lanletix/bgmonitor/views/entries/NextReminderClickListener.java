/*
 * Click handler for the next-reminder row in the entries header details page. At tap time it reads
 * the view's current nextReminder, logs an analytics event and opens that reminder's editor, and
 * it does nothing when no reminder is set.
 */
package com.lanletix.bgmonitor.views.entries;

import android.content.Context;
import android.view.View;

import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.IntentHelper;

final class NextReminderClickListener implements View.OnClickListener {
    final EntriesAppbarHeaderDetailsView detailsView;

    NextReminderClickListener(EntriesAppbarHeaderDetailsView view) {
        detailsView = view;
    }

    @Override
    public final void onClick(View view) {
        if (detailsView.nextReminder != null) {
            AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Entries", "Press",
                    "Entries header - next reminder");
            Context context = detailsView.getContext();
            context.startActivity(IntentHelper.createEditReminderIntent(context, detailsView.nextReminder));
        }
    }
}
