/*
 * Robolectric tests of the Entries page of OverviewActivity, driven as a user would drive it.
 * Entries are saved with EntryManager before the activity is built, and OverviewTestSupport.settle
 * is called after each action to finish the page's pending work. The RecyclerView is then measured
 * and laid out by hand so view holders exist to be read. rows turns the list into one string of
 * bracketed section titles, glucose texts and holder class names. Each step compares that string
 * or a single view against what it expects. openDatePicker, showToday and pickDate drive the
 * page's date picker through its options menu item.
 */
package com.lanletix.bgmonitor.fragments.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.FoodTestSupport;
import com.lanletix.bgmonitor.activities.OverviewActivity;
import com.lanletix.bgmonitor.activities.OverviewTestSupport;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.preferences.AppPreferences;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EntriesFragmentTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    /**
     * Saves an entry at the given time with that glucose, 10 carbs and no tags, and returns the id
     * the save gave it.
     */
    private static long save(DateTime at, int mgDl) {
        Entry entry = new Entry();
        entry.dateTime = at;
        entry.setBloodGlucose(BloodGlucose.fromMgDl(mgDl));
        entry.setCarbs(10);
        EntryManager.saveEntry(entry, null);
        return entry.getDatabaseId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Titles of the section headers and times of the entries, in list order. */
    private static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A holder exists only for a laid-out position, so callers lay the list out tall
            // enough first; an unlaid position returns null and fails here.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View time = holder.itemView.findViewById(R.id.entries_listitem_text_time);
            TextView title = (TextView) holder.itemView.findViewById(R.id.listitem_datetime_text);
            // A row with a time view is an entry, shown by its glucose text; a row with a date
            // text is a section header, shown in brackets; anything else, such as the empty state,
            // is shown by its holder's class name.
            rows.append(time != null ? text(holder.itemView, R.id.entries_listitem_text_bg)
                    : title != null ? "[" + title.getText() + "]" : "<" + holder.getClass().getSimpleName() + ">").append(' ');
        }
        // Drops the space left after the last row.
        return rows.toString().trim();
    }

    @Test
    public void entriesOfTwoDaysAreListedDeletedWithUndoAndPickedByDay() {
        AppPreferences.getOrInitFirstLaunchDate();
        // Fixed at 09:00 so one hour later is still today and one day earlier is yesterday,
        // whatever the clock says.
        DateTime today = DateTime.now().withTime(9, 0, 0, 0);
        long first = save(today, 100);
        long second = save(today.plusHours(1), 200);
        save(today.minusDays(1), 80);
        // Called before the activity is built; the settle after it completes what the start-up
        // queued.
        OverviewTestSupport.queueAsyncTasks();
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        OverviewTestSupport.settle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_entries);
        // Measured and laid out on 1000 by 5000 so every row gets a holder for rows to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        String todayTitle = "[" + com.lanletix.bgmonitor.util.DateFormatUtils.formatDateWithoutYear(today) + "]";
        String yesterdayTitle = "[" + com.lanletix.bgmonitor.util.DateFormatUtils.formatDateWithoutYear(today.minusDays(1)) + "]";
        // Days run newest first, and within a day the later entry comes first: 10:00 with 200
        // before 09:00 with 100.
        assertEquals(todayTitle + " 200 mg/dL 100 mg/dL " + yesterdayTitle + " 80 mg/dL", rows(list));
        // The header card: today's average (the two readings of today, weighted) against the week
        assertEquals("150", text(activity.findViewById(R.id.entries_appbarheader), R.id.entries_text_today_avgbg));
        assertEquals("50% (1)", text(activity.findViewById(R.id.entries_appbarheader), R.id.entries_text_inrangebg));

        // Long press one entry, tap the other, delete from the action bar, then undo
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // Position 0 is today's header, so 1 and 2 are the 200 and 100 entries; the long press
        // starts selection and the tap adds the second.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The delete item of the contextual action bar shown while entries are selected.
        activity.findViewById(R.id.menu_cab_entries_delete).performClick();
        OverviewTestSupport.settle();
        // Both rows go from the list at once, while the undo snackbar is still up; today's header
        // leaves with its last entry.
        assertEquals(yesterdayTitle + " 80 mg/dL", rows(list));
        View undo = activity.findViewById(android.support.design.R.id.snackbar_action);
        undo.performClick();
        OverviewTestSupport.settle();
        // Laid out again because the rows put back by undo have no holders yet.
        list.layout(0, 0, 1000, 5000);
        assertEquals(todayTitle + " 200 mg/dL 100 mg/dL " + yesterdayTitle + " 80 mg/dL", rows(list));
        // The entry still has a database id after undo, so nothing was removed from the database.
        assertNotNull(EntryManager.getEntry(first).getDatabaseId());

        // Deleted again, this time the snackbar times out: they leave the database
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.menu_cab_entries_delete).performClick();
        // Ten seconds on the main looper let the snackbar time out, which commits the deletion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        OverviewTestSupport.settle();
        // A looked-up entry that is no longer stored comes back without a database id.
        assertNull(EntryManager.getEntry(first).getDatabaseId());
        assertNull(EntryManager.getEntry(second).getDatabaseId());

        // Going to yesterday shows its entry; a day before all entries shows the empty state
        EntriesFragment page = (EntriesFragment) activity.getSupportFragmentManager().findFragmentByTag("overview_entries");
        LocalDate yesterday = today.minusDays(1).toLocalDate();
        pickDate(activity, page, yesterday);
        list.layout(0, 0, 1000, 5000);
        assertEquals(yesterdayTitle + " 80 mg/dL", rows(list));
        // The day before yesterday comes before every entry left, so the list holds only the
        // empty-state row.
        pickDate(activity, page, yesterday.minusDays(1));
        list.layout(0, 0, 1000, 5000);
        assertEquals("<EmptyStateViewHolder>", rows(list));
        // "Today" in the picker clears the date
        showToday(activity, page);
        list.layout(0, 0, 1000, 5000);
        // Today's entries are gone, so clearing the date shows only yesterday's section.
        assertEquals(yesterdayTitle + " 80 mg/dL", rows(list));
    }

    @Test
    public void headerRowsCompareToolbarFiltersPagingShareAndRateRow() throws Exception {
        AppPreferences.getOrInitFirstLaunchDate();
        DateTime now = DateTime.now();
        // 30 readings an hour apart, ending now (high every third); a reminder tomorrow; insulin on board
        for (int i = 0; i < 30; i++) {
            // Readings at i = 0, 3, … 27 are 250: ten highs among 30.
            save(now.minusHours(i), i % 3 == 0 ? 250 : 110);
        }
        com.lanletix.bgmonitor.models.InsulinType rapid = new com.lanletix.bgmonitor.models.InsulinType("Rapid");
        rapid.setDuration(4);
        com.lanletix.bgmonitor.database.InsulinTypeManager.saveInsulinType(rapid);
        Entry bolus = new Entry();
        bolus.dateTime = now.minusMinutes(30);
        bolus.glucoseBolus = 3;
        bolus.insulinId = rapid.getDatabaseId();
        // With the bolus the database now holds 31 entries, the total checked after paging.
        EntryManager.saveEntry(bolus, null);
        com.lanletix.bgmonitor.models.Reminder reminder = new com.lanletix.bgmonitor.models.Reminder();
        reminder.date = now.plusDays(1);
        com.lanletix.bgmonitor.database.ReminderManager.addReminder(reminder);
        // Used long enough for the rate prompt: 20 launches over 6 days
        AppPreferences.setLaunchCount(20);
        // The first-launch time is written straight through its preference key, six days back.
        AppPreferences.getSharedPreferences().edit()
                .putLong(AppPreferences.firstLaunchDateKey, now.minusDays(6).getMillis()).commit();
        OverviewTestSupport.queueAsyncTasks();
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        OverviewTestSupport.settle();
        EntriesFragment page = (EntriesFragment) activity.getSupportFragmentManager().findFragmentByTag("overview_entries");
        View header = activity.findViewById(R.id.entries_appbarheader);

        // Details page of the header: the reminder count and next reminder, insulin still on board
        assertEquals(activity.getResources().getQuantityString(R.plurals.reminders, 1, "1"),
                text(header, R.id.entries_text_reminders_label));
        assertEquals(reminder.getLabel(activity), text(header, R.id.entries_text_next_reminder));
        assertEquals(View.VISIBLE, header.findViewById(R.id.entries_image_insulinonboard).getVisibility());
        // The pages come back when the header's pager takes its adapter again
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) header.findViewById(R.id.entries_viewpager);
        // Setting the same adapter again rebuilds the pager; two children means both header pages
        // are back.
        pager.setAdapter(pager.getAdapter());
        assertEquals(2, pager.getChildCount());
        assertEquals(reminder.getLabel(activity), text(header, R.id.entries_text_next_reminder));
        // The compare spinner stores its range and reloads
        ((android.widget.Spinner) header.findViewById(R.id.entries_spinner_compare_date)).setSelection(0);
        OverviewTestSupport.settle();
        assertEquals(0, AppPreferences.getHomeCompare());
        // Toolbar strip: the sparkline of the recent readings, no filter summary yet
        View info = activity.findViewById(R.id.entries_toolbar_info);
        assertEquals(View.VISIBLE, info.findViewById(R.id.entries_toolbar_graph).getVisibility());
        // The filter summary is INVISIBLE rather than GONE while no filter is set.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.entries_toolbar_text_filters).getVisibility());

        // The rate row leads the list: "yes" to the survey, then "yes" to rating
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_entries);
        list.measure(0, 0);
        // Only 1200 high, so rows further down have no holders until the list scrolls.
        list.layout(0, 0, 1000, 1200);
        // With this launch count and first-launch date the rate row is the list's first item.
        View rate = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.rate_survey_title), text(rate, R.id.rate_text_title));
        // A day without entries shows the empty state in the rate row's place, and today brings the
        // row back; each change of the list is announced with the row count it leaves
        final com.lanletix.bgmonitor.adapters.EntriesAdapter adapter = (com.lanletix.bgmonitor.adapters.EntriesAdapter) list.getAdapter();
        // Tracks the item count from the adapter's change notifications; an unannounced change
        // would leave it different from getItemCount.
        final int[] announcedCount = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { announcedCount[0] = adapter.getItemCount(); }
            @Override public void onItemRangeInserted(int start, int count) { announcedCount[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { announcedCount[0] -= count; }
        });
        // Five days back is before the oldest reading, 29 hours ago, so that day has no entries.
        pickDate(activity, page, now.toLocalDate().minusDays(5));
        list.layout(0, 0, 1000, 1200);
        assertEquals("<EmptyStateViewHolder>", rows(list));
        assertEquals(adapter.getItemCount(), announcedCount[0]);
        showToday(activity, page);
        list.layout(0, 0, 1000, 1200);
        rate = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.rate_survey_title), text(rate, R.id.rate_text_title));
        assertEquals(adapter.getItemCount(), announcedCount[0]);
        // Yes to the survey turns the row into the rate-app prompt.
        rate.findViewById(R.id.rate_text_positive_button).performClick();
        OverviewTestSupport.settle();
        list.layout(0, 0, 1000, 1200);
        rate = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.rate_app_title), text(rate, R.id.rate_text_title));
        rate.findViewById(R.id.rate_text_positive_button).performClick();
        OverviewTestSupport.settle();
        // Yes to rating sets the don't-show flag, and a date header takes the first position.
        assertEquals(true, AppPreferences.isRateDontShow());
        list.layout(0, 0, 1000, 1200);
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.listitem_datetime_text));

        // 25 entries a page; scrolling to the end loads the rest
        assertEquals(25, adapter.getDataCount());
        // Scrolling far past the end makes the list ask for the next page.
        list.scrollBy(0, 100000);
        OverviewTestSupport.settle();
        assertEquals(31, adapter.getDataCount());

        // Share two selected entries (with an app installed that takes shared text)
        FoodTestSupport.installAppFor(new android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain"));
        // Back to the top so positions 1 and 2, the first two entries under the header, have
        // holders.
        list.scrollToPosition(0);
        list.layout(0, 0, 1000, 1200);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.menu_cab_entries_share).performClick();
        // The share is sent through a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        android.content.Intent shared = shadowOf(activity).getNextStartedActivity();
        android.content.Intent text = shared.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_SEND, text.getAction());
        // The subject starts with the number of shared entries, 2.
        assertTrue(text.getStringExtra(android.content.Intent.EXTRA_SUBJECT).startsWith("2 "));

        // Filters come back from the filters screen: only high readings, and the summary shows
        java.util.ArrayList<Boolean> boxes = new java.util.ArrayList<>(java.util.Collections.nCopies(10, false));
        // Ten check boxes, only the last one set; the reload below leaves 10 entries.
        boxes.set(9, true);
        com.lanletix.bgmonitor.models.Filters high = new com.lanletix.bgmonitor.models.Filters();
        high.checkBoxValues = boxes;
        // Cleared so that the reload after the filters shows the rate row again.
        AppPreferences.setRateDontShow(false);
        // The fragment's result handler is called directly, with the filters under the key
        // "filters_intent".
        page.onActivityResult(0, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("filters_intent", high));
        OverviewTestSupport.settle();
        // The reload brings the rate row back: "no" to the survey, then "yes" to help
        list.layout(0, 0, 1000, 1200);
        rate = list.findViewHolderForAdapterPosition(0).itemView;
        // No to the survey turns the row into the help prompt.
        rate.findViewById(R.id.rate_text_negative_button).performClick();
        OverviewTestSupport.settle();
        list.layout(0, 0, 1000, 1200);
        rate = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.rate_help_title), text(rate, R.id.rate_text_title));
        rate.findViewById(R.id.rate_text_positive_button).performClick();
        OverviewTestSupport.settle();
        // Yes to help resets the launch count to 0 and leaves the don't-show flag false.
        assertEquals(0, AppPreferences.getLaunchCount());
        assertEquals(false, AppPreferences.isRateDontShow());
        list.layout(0, 0, 1000, 1200);
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.listitem_datetime_text));
        assertEquals(View.VISIBLE, info.findViewById(R.id.entries_toolbar_text_filters).getVisibility());
        assertEquals(high.getSummary().toString(), text(info, R.id.entries_toolbar_text_filters));
        // Only the ten 250 mg/dL readings pass the filter.
        assertEquals(10, adapter.getDataCount());
    }

    /** Opens the date picker from the Entries page's menu. */
    private static DatePickerDialog openDatePicker(OverviewActivity activity, EntriesFragment page) {
        // Selects the date item through the activity, as a tap in the options menu would.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_entries_date));
        OverviewTestSupport.settle();
        // The picker is a dialog fragment found by its tag in the page's fragment manager.
        return (DatePickerDialog) ((android.support.v4.app.DialogFragment) page.getFragmentManager()
                .findFragmentByTag("entries_datepicker")).getDialog();
    }

    private static void showToday(OverviewActivity activity, EntriesFragment page) {
        // The neutral button is the picker's Today choice.
        openDatePicker(activity, page).getButton(DatePickerDialog.BUTTON_NEUTRAL).performClick();
        OverviewTestSupport.settle();
    }

    private static void pickDate(OverviewActivity activity, EntriesFragment page, LocalDate date) {
        DatePickerDialog dialog = openDatePicker(activity, page);
        // DatePickerDialog months start at 0 and Joda months at 1: March is 3 in LocalDate and 2
        // here.
        dialog.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        OverviewTestSupport.settle();
    }
}
