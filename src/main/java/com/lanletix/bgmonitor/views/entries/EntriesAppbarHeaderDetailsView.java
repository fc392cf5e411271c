/*
 * Second page of the entries header pager, showing the next reminder and the insulin still on
 * board and routing taps to the matching screens. EntriesAppbarHeaderView.showSummary writes
 * nextReminder and insulinOnBoard straight into this view and sets its texts and clickable states.
 * The click handlers wired in onFinishInflate read those fields only when tapped, so they always
 * act on the latest summary shown.
 */
package com.lanletix.bgmonitor.views.entries;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.IntentHelper;

public class EntriesAppbarHeaderDetailsView extends LinearLayout {

    View remindersLayout;
    TextView remindersLabel;
    TextView nextReminderText;

    View insulinOnBoardLayout;
    TextView insulinOnBoardText;
    View insulinOnBoardImage;

    /**
     * Written by EntriesAppbarHeaderView.showSummary and null when no reminder is upcoming;
     * NextReminderClickListener checks it before opening the editor.
     */
    Reminder nextReminder;
    /**
     * Written alongside nextReminder; while it is null, openInsulinOnBoard does nothing.
     */
    Entry insulinOnBoard;

    public EntriesAppbarHeaderDetailsView(Context context) {
        super(context);
    }

    public EntriesAppbarHeaderDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EntriesAppbarHeaderDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children only exist once inflation has finished, so these lookups must happen here and
        // not in the constructors.
        remindersLayout = findViewById(R.id.entries_layout_reminders);
        remindersLabel = (TextView)findViewById(R.id.entries_text_reminders_label);
        nextReminderText = (TextView)findViewById(R.id.entries_text_next_reminder);
        View remindersImage = findViewById(R.id.entries_image_reminders);
        insulinOnBoardLayout = findViewById(R.id.entries_layout_insulinonboard);
        insulinOnBoardText = (TextView)findViewById(R.id.entries_text_insulinonboard);
        insulinOnBoardImage = findViewById(R.id.entries_image_insulinonboard);

        // The whole reminders row opens the editor for the next reminder, while the image inside
        // it opens the full reminders list.
        remindersLayout.setOnClickListener(new NextReminderClickListener(this));
        remindersImage.setOnClickListener(new RemindersClickListener(this));
        insulinOnBoardLayout.setOnClickListener(new AppbarDetailsClickListener(this));
    }

    // Opens the entry shown as insulin on board, if there is one
    void openInsulinOnBoard() {
        if (insulinOnBoard != null) {
            AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Entries", "Press",
                    "Entries header - insulin on board");
            Context context = getContext();
            context.startActivity(IntentHelper.createEntryIntent(context, insulinOnBoard));
        }
    }

}
