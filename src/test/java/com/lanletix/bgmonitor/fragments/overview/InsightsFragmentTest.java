/*
 * Drives the insights tab of the overview screen end to end on a fresh test database. Three
 * insights are saved through InsightManager, and the overview activity is started as if from an
 * insight notification. The test then checks the cards, archives one card, follows the options
 * menu to the archive screen, unarchives there and finally archives everything. saveWeekly builds
 * the stored data, and cardOf and card reach the laid-out card views. After each step that changes
 * data, OverviewTestSupport.settle runs before anything is checked. Archive state is read back
 * through InsightManager.listInsights, where the assertions show true selecting archived insights
 * and false the others.
 */
package com.lanletix.bgmonitor.fragments.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.ArchivedInsightsActivity;
import com.lanletix.bgmonitor.activities.OverviewActivity;
import com.lanletix.bgmonitor.activities.OverviewTestSupport;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.InsightManager;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.insight.WeeklyInsight;
import com.lanletix.bgmonitor.models.insight.WeeklyInsightData;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.views.insights.BaseInsightView;

import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class InsightsFragmentTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    /**
     * Saves one weekly insight with the given average reading, fixed threshold counts (5 in range,
     * 2 high), and best and worst days three and two days back. If the save is refused, the
     * assertion fails the test here rather than later through a wrong card count.
     */
    private static void saveWeekly(int mgDl) {
        WeeklyInsight insight = new WeeklyInsight();
        insight.data = new WeeklyInsightData();
        insight.data.glucose = BloodGlucose.fromMgDl(mgDl);
        insight.data.thresholds.inRange = 5;
        insight.data.thresholds.high = 2;
        insight.data.bestDay.date = LocalDate.now().minusDays(3);
        insight.data.worstDay.date = LocalDate.now().minusDays(2);
        assertTrue(InsightManager.saveInsight(insight));
    }

    /**
     * Walks the adapter positions in order and returns the first bound card whose root view is an
     * instance of type, or null when none is. With two weekly insights saved, it returns whichever
     * weekly card comes first.
     */
    private static <T> T cardOf(RecyclerView list, Class<T> type) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View view = card(list, i).itemView;
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static RecyclerView.ViewHolder card(RecyclerView list, int position) {
        // Measuring and laying out the list by hand, here into 1000 by 5000 pixels, makes the
        // RecyclerView bind holders for its items. Without a layout pass,
        // findViewHolderForAdapterPosition has no holder to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void storedInsightsShowAndOneArchivedMovesToTheArchiveScreen() {
        AppPreferences.getOrInitFirstLaunchDate();
        saveWeekly(120);
        saveWeekly(180);
        // A bolus insight is an alert: covered by the pro overlay for users without pro
        com.lanletix.bgmonitor.models.insight.BgBolusInsight alert = new com.lanletix.bgmonitor.models.insight.BgBolusInsight();
        alert.state = new com.lanletix.bgmonitor.models.insight.BolusInsightState();
        alert.state.thresholds.high = 3;
        alert.state.thresholds.inRange = 1;
        alert.state.date = LocalDate.now();
        alert.state.start = new org.joda.time.LocalTime(7, 0);
        alert.state.end = new org.joda.time.LocalTime(9, 0);
        assertTrue(InsightManager.saveInsight(alert));
        // queueAsyncTasks comes before the activity is built and settle right after it. The same
        // settle call follows each later step before anything loaded from the database is checked.
        OverviewTestSupport.queueAsyncTasks();
        // The two extras mark the launch as coming from an insight notification, with period 1.
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class,
                new Intent().putExtra("overview_opened_from_insight_notification", true)
                        .putExtra("overview_insight_period", 1))
                .setup().get();
        OverviewTestSupport.settle();
        InsightsFragment insights = (InsightsFragment) activity.getSupportFragmentManager().findFragmentByTag("overview_insights");
        RecyclerView list = (RecyclerView) insights.getView().findViewById(R.id.insights_recycler);
        // Two weekly insights plus the bolus insight give three cards.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cardOf(list, com.lanletix.bgmonitor.views.insights.BgInsightView.class)
                .findViewById(R.id.insight_layout_pro_overlay).getVisibility());
        // With two weekly cards present, the first in adapter order is the one archived below.
        View first = cardOf(list, com.lanletix.bgmonitor.views.insights.WeeklyInsightView.class);
        assertEquals(activity.getString(R.string.insight_title_weekly),
                ((TextView) first.findViewById(R.id.insight_text_title)).getText().toString());
        // Nothing archived yet: the menu has no "view archive"
        RoboMenu menu = new RoboMenu(activity);
        // Creating and preparing the menu by hand gives the fragment's options without any action
        // bar being shown.
        insights.onCreateOptionsMenu(menu, activity.getMenuInflater());
        insights.onPrepareOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menu_insights_viewarchive));

        // Archive the first card from its menu
        ((BaseInsightView) first).onMenuItemClick(new RoboMenuItem(R.id.menu_insight_archive));
        OverviewTestSupport.settle();
        // Archiving drops the card from the overview list at once, from 3 to 2, and stores it as
        // archived.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, InsightManager.listInsights(true).size());

        // Selecting the archive entry through the activity starts ArchivedInsightsActivity, and
        // the recorded intent is then used to build that screen.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_insights_viewarchive));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArchivedInsightsActivity.class.getName(), started.getComponent().getClassName());
        ArchivedInsightsActivity archive = Robolectric.buildActivity(ArchivedInsightsActivity.class, started).setup().get();
        OverviewTestSupport.settle();
        RecyclerView archived = (RecyclerView) archive.findViewById(R.id.archived_insights_recycler);
        // The single archived weekly insight is the only card, so the empty view stays hidden.
        assertEquals(1, archived.getAdapter().getItemCount());
        assertEquals(View.GONE, archive.findViewById(android.R.id.empty).getVisibility());

        // Unarchived there, it leaves the archive; archive all then empties the page
        ((BaseInsightView) card(archived, 0).itemView).onMenuItemClick(new RoboMenuItem(R.id.menu_insight_unarchive));
        OverviewTestSupport.settle();
        // Unarchiving the only card leaves the archive empty, which brings up its empty view.
        assertEquals(View.VISIBLE, archive.findViewById(android.R.id.empty).getVisibility());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_insights_archiveall));
        OverviewTestSupport.settle();
        // Archive all covers every insight not yet archived: the two cards still listed plus the
        // one just unarchived. That gives 3 archived and none left, so the overview list is empty
        // too.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, insights.getView().findViewById(android.R.id.empty).getVisibility());
        assertEquals(3, InsightManager.listInsights(true).size());
        assertFalse(InsightManager.listInsights(false).size() > 0);
    }
}
