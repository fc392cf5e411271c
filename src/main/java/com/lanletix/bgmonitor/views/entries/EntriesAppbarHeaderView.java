/*
 * Card at the top of the entries list that shows today's glucose summary beside a chosen
 * comparison range, with a two-page pager for a comparison graph and for reminder and insulin
 * details. load cancels any earlier task and starts an AppbarLoadTask built from today's date and
 * the spinner's selected index. showSummary then fills the text fields, rebuilds the chart on page
 * 0 and fills the details view on page 1. The static date helpers turn a spinner index into the
 * start of the comparison range, which always ends yesterday.
 */
package com.lanletix.bgmonitor.views.entries;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.pager.GraphPagerAdapter;
import com.lanletix.bgmonitor.charts.ComparisonChart;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.EntryBatch;
import com.lanletix.bgmonitor.models.ReminderEntryPair;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.NumberUtils;
import com.lanletix.bgmonitor.util.GlucoseColors;
import com.lanletix.bgmonitor.views.CirclePagerIndicator;
import com.lanletix.bgmonitor.views.SpinnerController;

import org.joda.time.LocalDate;

public class EntriesAppbarHeaderView extends CardView {

    /**
     * Days back for spinner indices 0 to 3; index 4 is handled separately in
     * getCompareWithFromDate, so it never reaches this array.
     */
    static final int[] compareDays = {1, 3, 7, 14};
    ViewPager pager;
    TextView todayAvgBgText, compareAvgBgText, inRangeText, lowText, highText;
    TextView insulinText, carbsText;

    /**
     * The most recent load started by load, kept so cancelLoad can stop it.
     */
    private AsyncTask loadTask;
    /**
     * Its spinner supplies the index that load and getSelectedCompareWithDate read.
     */
    private SpinnerController compareDateSpinner;

    public EntriesAppbarHeaderView(Context context) {
        super(context);
    }

    public EntriesAppbarHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EntriesAppbarHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        pager = (ViewPager)findViewById(R.id.entries_viewpager);
        todayAvgBgText = (TextView)findViewById(R.id.entries_text_today_avgbg);
        compareAvgBgText = (TextView)findViewById(R.id.entries_text_comparewith_avgbg);
        inRangeText = (TextView)findViewById(R.id.entries_text_inrangebg);
        lowText = (TextView)findViewById(R.id.entries_text_lowbg);
        highText = (TextView)findViewById(R.id.entries_text_highbg);
        insulinText = (TextView)findViewById(R.id.entries_text_insulin);
        carbsText = (TextView)findViewById(R.id.entries_text_carbs);

        GraphPagerAdapter graphPagerAdapter = new GraphPagerAdapter();
        pager.setAdapter(graphPagerAdapter);
        // Keeps pages beside the current one alive while the user swipes, so they are not
        // destroyed and rebuilt.
        pager.setOffscreenPageLimit(2);
        // Clamps the saved preference to a valid page: 3 becomes 1, -1 becomes 0, and 0 or 1 stay
        // as they are.
        int pagerSelection = Math.min(1, Math.max(0, AppPreferences.getAppView()));
        pager.setCurrentItem(pagerSelection);
        pager.addOnPageChangeListener(new AppbarPageChangeListener(this));

        CirclePagerIndicator pagerIndicator = (CirclePagerIndicator)findViewById(R.id.entries_viewpager_indicator);
        pagerIndicator.setViewPager(pager);

        AppbarSettingChangeListener settingsListener = new AppbarSettingChangeListener(this);
        // The saved choice is passed in as the spinner's starting selection, so the comparison
        // range survives a restart.
        int compareIndex = AppPreferences.getHomeCompare();
        compareDateSpinner = new SpinnerController(getContext(), settingsListener,
                (Spinner)findViewById(R.id.entries_spinner_compare_date),
                R.layout.spinner_entries_appbarheader_item, R.array.home_compare, compareIndex);

    }

    // Start date of the range selected in the compare spinner
    static LocalDate getCompareWithFromDate(int index) {
        // Index 0 gives today minus 1 day and index 2 gives today minus 7 days, while index 4
        // gives the first day of the current month.
        LocalDate fromDate;
        if (index == 4) {
            fromDate = DateFormatUtils.today().withDayOfMonth(1);
        } else {
            int days = compareDays[index];
            fromDate = DateFormatUtils.today().minusDays(days);
        }
        return fromDate;
    }

    /**
     * Does nothing for a null summary, so the previous values stay on screen.
     */
    void showSummary(EntryBatch summary) {
        if (summary != null) {
            Context context = getContext();
            BloodGlucose todayAverage = summary.getBloodGlucose();
            BloodGlucose compareAverage = summary.glucose;
            int inRangePercent = summary.getInRangePercent();
            int lowPercent = summary.getLowPercent();
            int highPercent = summary.getHighPercent();
            todayAvgBgText.setText(todayAverage.formatForUnit(AppPreferences.getBgUnits()));
            compareAvgBgText.setText(compareAverage.formatForUnit(AppPreferences.getBgUnits()));
            inRangeText.setText(formatSummary(context, summary.getInRangePercent(), summary.getInRangeCount()));
            lowText.setText(formatSummary(context, summary.getLowPercent(), summary.getLowCount()));
            highText.setText(formatSummary(context, summary.getHighPercent(), summary.getHighCount()));
            insulinText.setText(context.getString(R.string.separator_suffix_insulin_units,
                    String.valueOf(summary.getBolusTotal())));
            carbsText.setText(context.getString(R.string.separator_suffix_g,
                    NumberUtils.formatDecimal(summary.getCarbsGrams())));
            GlucoseColors.colorizeGlucoseIfSet(todayAvgBgText, todayAverage);
            GlucoseColors.colorizeGlucoseIfSet(compareAvgBgText, compareAverage);
            GlucoseColors.setColorAboveThreshold(inRangeText, inRangePercent);
            // Low and high percentages are each compared against 33 percent to pick their color.
            GlucoseColors.setColorByComparison(lowText, lowPercent, 33);
            GlucoseColors.setColorByComparison(highText, highPercent, 33);
            // No readings today, so the percentages carry no meaning
            if (todayAverage.valueForUnit(AppPreferences.getBgUnits()) == 0.0) {
                GlucoseColors.setDefaultColor(inRangeText);
                GlucoseColors.setDefaultColor(lowText);
                GlucoseColors.setDefaultColor(highText);
            }

            // Graph page
            EntriesAppbarHeaderGraphView graphView =
                    (EntriesAppbarHeaderGraphView)pager.getAdapter().instantiateItem(pager, 0);
            // The chart labels the comparison series with the spinner's visible text and today's
            // series with the localized word for today.
            String selectedCompareWithDate = getSelectedCompareWithDate();
            Context graphContext = graphView.getContext();
            ComparisonChart chart = new ComparisonChart(graphContext, "");
            chart.setCompareData(summary.history, selectedCompareWithDate);
            chart.setTodayData(summary.entries, graphContext.getString(R.string.date_today));
            // Clears the chart from any earlier summary, so repeated calls do not stack charts.
            if (graphView.graphLayout.getChildCount() != 0) {
                graphView.graphLayout.removeAllViews();
            }
            graphView.graphLayout.addView(chart);

            // Details page
            ReminderEntryPair details = summary.dosage;
            EntriesAppbarHeaderDetailsView detailsView =
                    (EntriesAppbarHeaderDetailsView)pager.getAdapter().instantiateItem(pager, 1);
            Context detailsContext = detailsView.getContext();
            detailsView.nextReminder = details.reminder;
            detailsView.insulinOnBoard = details.entry;
            boolean hasNextReminder = detailsView.nextReminder != null;
            // The row only takes taps when there is a reminder for its click handler to open.
            detailsView.remindersLayout.setClickable(hasNextReminder);
            String remindersTitle = detailsContext.getString(R.string.reminders_title);
            int reminderCount = details.repeatCount;
            // A repeatCount of 3 gives the plural string filled with "3", while 0 falls back to
            // the plain reminders title.
            String remindersLabel = reminderCount != 0
                    ? detailsContext.getResources().getQuantityString(R.plurals.reminders, reminderCount,
                            String.valueOf(reminderCount))
                    : remindersTitle;
            detailsView.remindersLabel.setText(remindersLabel);
            String nextReminder = hasNextReminder ? detailsView.nextReminder.getLabel(detailsContext)
                    : detailsContext.getString(R.string.reminders_empty_upcoming);
            detailsView.nextReminderText.setText(nextReminder);
            boolean hasInsulinOnBoard = detailsView.insulinOnBoard != null;
            detailsView.insulinOnBoardLayout.setClickable(hasInsulinOnBoard);
            String none = detailsContext.getString(R.string.none);
            String insulinOnBoard = hasInsulinOnBoard ? detailsView.insulinOnBoard.getRemainingText(detailsContext) : none;
            detailsView.insulinOnBoardText.setText(insulinOnBoard);
            // The image is hidden entirely when nothing is on board, so it takes no space.
            detailsView.insulinOnBoardImage.setVisibility(hasInsulinOnBoard ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The callback goes to the task; the view's context must be an Activity because of the cast.
     */
    public final void load(Runnable callback) {
        // Cancels first, so loadTask only ever refers to the newest load.
        cancelLoad();

        LocalDate todayDate = DateFormatUtils.today();
        int compareWithDateSelection = getSelectedCompareWithDateIndex();
        loadTask = new AppbarLoadTask(this, (Activity)getContext(), todayDate,
                compareWithDateSelection, callback).execute();
    }

    /**
     * Joins the percentage string and the bracketed count with the space separator, for example 40
     * and 12 give the percent form of "40" followed by the bracketed "12".
     */
    static String formatSummary(Context context, int percentage, int n) {
        String first = context.getString(R.string.separator_suffix_percent, String.valueOf(percentage));
        String second = context.getString(R.string.separator_parentheses, String.valueOf(n));
        return context.getString(R.string.separator_space, first, second);
    }

    /**
     * The comparison range always stops at yesterday, so today's readings stay out of it.
     */
    final LocalDate getCompareWithToDate() {
        return DateFormatUtils.today().minusDays(1);
    }

    private int getSelectedCompareWithDateIndex() {
        return compareDateSpinner.spinner.getSelectedItemPosition();
    }

    final String getSelectedCompareWithDate() {
        // Reads the same array the spinner was built from, so the index lines up with the label
        // shown.
        return getResources().getStringArray(R.array.home_compare)[getSelectedCompareWithDateIndex()];
    }

    public final void cancelLoad() {
        // loadTask is null before the first load, and a task that is already cancelled is left
        // alone.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

}
