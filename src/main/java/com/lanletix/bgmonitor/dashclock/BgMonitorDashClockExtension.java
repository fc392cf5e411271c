/*
 * Builds the DashClock panel from the first entry with a non-zero reading, taken from up to
 * ENTRIES_SEARCHED entries that EntryManager returns for today. With no such entry the extension
 * is hidden. Otherwise the status shows the reading in the user's units. The body shows the entry
 * time, a reminder due within the configured number of minutes, and, when the option is on, the
 * remaining-insulin text of the newest entry. refresh notifies the URI that onInitialize registers
 * as watched, and that change makes DashClock call onUpdateData again.
 */
package com.lanletix.bgmonitor.dashclock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.OverviewActivity;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.TimeUtils;

import java.util.List;

/**
 * DashClock extension showing the newest glucose reading, the next reminder due within the
 * dashclock_reminder_duration minutes, and, with dashclock_iob on, the insulin still on board.
 */
public class BgMonitorDashClockExtension extends DashClockExtension {

    /**
     * Watched by DashClock; a change notification on it makes DashClock ask for new data.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://com.lanletix.bgmonitor.dashclock/entries");

    /**
     * How many of the newest entries are searched for one with a reading.
     */
    private static final int ENTRIES_SEARCHED = 20;

    /**
     * Asks DashClock to query this extension again.
     */
    public static void refresh(Context context) {
        context.getContentResolver().notifyChange(CONTENT_URI, null);
    }

    @Override
    protected void onInitialize(boolean isReconnect) {
        super.onInitialize(isReconnect);
        // Without this registration, refresh would notify a URI that DashClock does not watch, and
        // nothing would update.
        addWatchContentUris(new String[] { CONTENT_URI.toString() });
    }

    @Override
    protected void onUpdateData(int reason) {
        int units = AppPreferences.getBgUnits();
        Entry reading = null;
        List entries = EntryManager.getEntriesPaged(null, DateFormatUtils.today(), null, null, null, ENTRIES_SEARCHED, 0);
        for (Object item : entries) {
            Entry entry = (Entry) item;
            // A missing glucose value and a value of zero both count as no reading. The first
            // match in query order wins.
            if (entry.bloodGlucose != null && entry.bloodGlucose.valueForUnit(units) != 0) {
                reading = entry;
                break;
            }
        }

        if (reading == null) {
            // Hiding the extension here avoids a panel with no value in it.
            publishUpdate(new ExtensionData().visible(false));
            return;
        }

        String body = TimeUtils.formatDateAndTime(reading.dateTime);

        Reminder reminder = ReminderManager.getNextReminder();
        org.joda.time.DateTime now = TimeUtils.now();
        // The window starts now and ends after the configured number of minutes. For example, at
        // 14:00 with 60 minutes, a reminder at 14:40 is shown and one at 15:30 is not.
        if (reminder != null && TimeUtils.isBetween(reminder.date, now,
                now.plusMinutes(AppPreferences.getDashclockReminderDuration()))) {
            body += "\n" + reminder.getLabel(this);
        }

        if (AppPreferences.isDashclockIob()) {
            Entry bolus = EntryManager.getLatestEntry();
            // When the database has no entries, no insulin line is added.
            if (bolus != null) {
                body += "\n" + bolus.getRemainingText(this);
            }
        }

        String value = reading.bloodGlucose.formatForUnit(units);
        // The status holds only the formatted value in the user's units, while the expanded title
        // uses displayString. An empty body is passed as null.
        publishUpdate(new ExtensionData()
                .visible(true)
                .icon(R.drawable.ic_notification)
                .status(value)
                .expandedTitle(reading.bloodGlucose.displayString())
                .expandedBody(TextUtils.isEmpty(body) ? null : body)
                .clickIntent(new Intent(this, OverviewActivity.class)));
    }
}
