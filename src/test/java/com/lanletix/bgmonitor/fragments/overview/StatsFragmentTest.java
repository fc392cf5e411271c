/*
 * Checks the statistics tab of the overview screen against three stored entries: two today at 9:00
 * and 10:00, and one yesterday at 9:00. After the tab is opened from the bottom navigation, the
 * summary texts are read for the default range. The test then steps the graph chooser, moves the
 * range a week back and forward, switches the range spinner to its first preset and finally picks
 * a custom from date. Every change that reloads data is followed by OverviewTestSupport.settle
 * before the texts are read. Graph and preset choices are read back from AppPreferences.
 */
package com.lanletix.bgmonitor.fragments.overview;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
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

@RunWith(RobolectricTestRunner.class)
public class StatsFragmentTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    /**
     * Each entry gets 10 g of carbs besides its reading and the two bolus amounts, so the carb
     * total follows from the entry count alone.
     */
    private static void save(DateTime at, int mgDl, double glucoseBolus, double carbsBolus) {
        Entry entry = new Entry();
        entry.glucoseBolus = glucoseBolus;
        entry.setCarbsBolus(carbsBolus);
        entry.dateTime = at;
        entry.setBloodGlucose(BloodGlucose.fromMgDl(mgDl));
        entry.setCarbs(10);
        EntryManager.saveEntry(entry, null);
    }

    /**
     * Reads a text view's text with surrounding whitespace trimmed.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void statsOverBothDaysThenPresetsShiftsAndCustomRange() {
        AppPreferences.getOrInitFirstLaunchDate();
        // A fixed hour keeps both of today's entries, at 9:00 and 10:00, on the same day.
        DateTime today = DateTime.now().withTime(9, 0, 0, 0);
        save(today, 100, 2.0, 4.0);
        save(today.plusHours(1), 200, 1.0, 5.0);
        save(today.minusDays(1), 80, 0, 0);
        OverviewTestSupport.queueAsyncTasks();
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.bottom_nav)).getChildAt(0);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_nav)).getChildAt(0)).getChildAt(2).performClick();
        // Clicking the third item of the bottom navigation brings up the fragment tagged
        // overview_stats, which is looked up next.
        OverviewTestSupport.settle();
        StatsFragment stats = (StatsFragment) activity.getSupportFragmentManager().findFragmentByTag("overview_stats");
        View page = stats.getView();

        // Last 7 days (the default preset): mean of the day averages 150 and 80, two of three in range
        assertEquals("115", text(page, R.id.stats_text_avgglucose));
        // The default range reaches back past yesterday, so all three entries count.
        assertEquals("3", text(page, R.id.stats_text_numbgentries));
        assertEquals("5.6%", text(page, R.id.stats_text_a1c));
        assertEquals("66% (2)", text(page, R.id.stats_text_normalglucose));
        // Two of three is 66.7% but shows as 66, and one of three shows as 33, so the percentages
        // are cut rather than rounded.
        assertEquals("33% (1)", text(page, R.id.stats_text_highglucose));
        // Three entries at 10 g each.
        assertEquals("30g", text(page, R.id.stats_text_carbstotal));
        // Each bolus under its own label: glucose boluses 3.0 U of 12.0 U, carbs boluses 9.0 U
        assertEquals("25% (3.0 U)", text(page, R.id.stats_text_gbolustotal));
        assertEquals("75%", text(page, R.id.stats_text_cboluspercent));
        assertEquals("(9.0 U)", text(page, R.id.stats_text_cbolustotal));

        // The three graphs: next steps through them and wraps, the choice is stored
        View graph = ((ViewGroup) page.findViewById(R.id.stats_layout_graph)).getChildAt(0);
        // Starting from graph 0, clicks one to three store 1, 2 and then 0, so the third click
        // wraps round.
        for (int i = 1; i <= 3; i++) {
            page.findViewById(R.id.stats_button_graphnext).performClick();
            assertEquals(i % 3, AppPreferences.getStatsGraphView());
        }
        // After the wrap, the same view object is back in the graph slot, since View.equals
        // compares identity.
        assertEquals(graph, ((ViewGroup) page.findViewById(R.id.stats_layout_graph)).getChildAt(0));
        // Going back from graph 0 wraps the other way, to 2.
        page.findViewById(R.id.stats_button_graphprev).performClick();
        assertEquals(2, AppPreferences.getStatsGraphView());

        // The week before is empty; next comes back
        page.findViewById(R.id.stats_button_prev).performClick();
        OverviewTestSupport.settle();
        assertEquals("0", text(page, R.id.stats_text_numbgentries));
        page.findViewById(R.id.stats_button_next).performClick();
        OverviewTestSupport.settle();
        assertEquals("3", text(page, R.id.stats_text_numbgentries));

        // Preset "today" is stored and counts today's two entries only
        Spinner presets = (Spinner) page.findViewById(R.id.stats_spinner_view);
        presets.setSelection(0);
        OverviewTestSupport.settle();
        assertEquals(0, AppPreferences.getStatsView());
        assertEquals("2", text(page, R.id.stats_text_numbgentries));
        // The average of 100 and 200 is 150, now that yesterday's 80 is left out.
        assertEquals("150", text(page, R.id.stats_text_avgglucose));

        // A from date 9 days back is no preset: a "10 days" item is added and selected
        page.findViewById(R.id.stats_button_fromdate).performClick();
        OverviewTestSupport.settle();
        DatePickerDialog dialog = (DatePickerDialog) ((android.support.v4.app.DialogFragment)
                stats.getFragmentManager().findFragmentByTag("stats_from_datepicker")).getDialog();
        LocalDate from = LocalDate.now().minusDays(9);
        // Joda months run 1 to 12 while DatePickerDialog takes 0 to 11, hence the minus one.
        dialog.updateDate(from.getYear(), from.getMonthOfYear() - 1, from.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        OverviewTestSupport.settle();
        // Nine days back through today inclusive is ten days, which matches no preset. A sixth
        // item is appended after the five existing ones and selected at index 5.
        assertEquals(6, presets.getCount());
        assertEquals(5, presets.getSelectedItemPosition());
        assertEquals("10 days", presets.getSelectedItem().toString());
        // The ten-day range includes yesterday, so all three entries count again.
        assertEquals("3", text(page, R.id.stats_text_numbgentries));
    }
}
