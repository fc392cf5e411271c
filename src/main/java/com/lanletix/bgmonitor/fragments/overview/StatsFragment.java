/*
 * Shows glucose, insulin and carb statistics for an inclusive date range, with three graphs the
 * user can cycle through and controls for dates, filters and sharing. The range is held in
 * fromDate and toDate. The spinner, previous/next buttons, date pickers and "today" menu item all
 * change it and then call refresh. refresh syncs the spinner to the range length, relabels the
 * date buttons and starts a StatsLoadTask, cancelling any earlier one. The static showStats and
 * buildGraphs helpers write loaded data into the fragment's text views and its three-slot graphs
 * array, and showGraph displays one slot. Dates and filters are saved in onSaveInstanceState and
 * read back in onCreate under matching keys.
 */
package com.lanletix.bgmonitor.fragments.overview;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.RefreshTracker;
import com.lanletix.bgmonitor.graphs.EntriesGraph;
import com.lanletix.bgmonitor.graphs.GraphPanel;
import com.lanletix.bgmonitor.graphs.LineGraph;
import com.lanletix.bgmonitor.graphs.RangeGraph;
import com.lanletix.bgmonitor.graphs.series.DataPoint;
import com.lanletix.bgmonitor.graphs.series.Series;
import com.lanletix.bgmonitor.graphs.series.SeriesStyle;
import com.lanletix.bgmonitor.listeners.ValuePairListener;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.models.CalculationBase;
import com.lanletix.bgmonitor.models.RangeTally;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.BitmapUtils;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.EventAttribute;
import com.lanletix.bgmonitor.util.FileUtils;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.NumberUtils;
import com.lanletix.bgmonitor.util.GlucoseColors;
import com.lanletix.bgmonitor.util.GlucoseStats;
import com.lanletix.bgmonitor.views.DateSpinner;
import com.lanletix.bgmonitor.views.SpinnerController;
import com.lanletix.bgmonitor.views.dialogs.DatePickerHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public final class StatsFragment extends OverviewBaseFragment implements View.OnClickListener, ValuePairListener {
    // Range lengths (days after the start date) offered by the range spinner
    private static final int[] presetDays = { 0, 2, 6, 13, 29 };
    /**
     * Loaded once, when the class is initialised, from the application context, so
     * BgMonitorApp.getAppContext must already work by then. Entries are indexed by slot number: 0
     * for the average graph, 1 for entries and 2 for ranges, matching the graphs array.
     */
    static final String[] graphTitles = BgMonitorApp.getAppContext().getResources().getStringArray(R.array.statsgraph);

    /**
     * Index into presetDays for the current range length, or -1 once refresh finds a length with
     * no preset (a custom range).
     */
    protected int presetIndex;

    /**
     * Start of the range; getRangeDays counts the days from here to toDate, so the range covers
     * that count plus one day.
     */
    protected LocalDate fromDate;
    protected LocalDate toDate;

    private SpinnerController rangeSelector;
    /**
     * Slot in graphs that showGraph displays; it is stored in preferences so the same graph comes
     * back on the next onCreate.
     */
    private int graphIndex;
    /**
     * Holds the three graph panels; onCreate allocates it and buildGraphs fills slots 0 to 2, and
     * showGraph needs the current slot filled before it runs.
     */
    GraphPanel[] graphs;

    /**
     * Active filters; onCreate always sets this to a non-null instance, and setFilters replaces it
     * with a copy, never the caller's object.
     */
    protected Filters filters;

    private LinearLayout graphLayout;
    private LinearLayout statsLayout;
    private LinearLayout filtersHeader;

    TextView avgGlucoseText;
    TextView unitsText;
    TextView entriesCountText;

    TextView a1cText;

    TextView normalGlucoseText;
    TextView lowGlucoseText;
    TextView highGlucoseText;

    TextView bolusTotalText;

    TextView gBolusTotalText;
    TextView cBolusTotalText;
    TextView cBolusPercentText;
    TextView otherBolusPercentView;
    TextView otherBolusTotalView;

    TextView carbsTotalText;

    private Button fromDateButton;
    private Button toDateButton;

    /**
     * Tells onActivityResumed whether the stats, or only the filtered stats, need reloading.
     */
    RefreshTracker refreshTracker;
    /**
     * The running load; it is kept so refresh and onStop can cancel it before anything else
     * happens.
     */
    private AsyncTask refreshTask;

    /**
     * Applies a picked date to one end of the range, keeping the range length when the new date
     * would put the ends in the wrong order. rangeDays is read before either date changes, so it
     * is the old length. Example: a 6-day range whose new start lies past the end gets an end 6
     * days after the new start.
     */
    static void onDateSet(StatsFragment fragment, int viewId, int year, int month, int dayOfMonth) {
        int rangeDays = fragment.getRangeDays();
        switch (viewId) {
            case R.id.stats_button_fromdate:
                // DatePickerDialog reports months from 0 to 11, while LocalDate takes 1 to 12,
                // hence the + 1.
                fragment.fromDate = new LocalDate(year, month + 1, dayOfMonth);
                // Keep the range length when the start moves past the end
                if (fragment.fromDate.compareTo(fragment.toDate) > 0) {
                    fragment.toDate = fragment.fromDate.plusDays(rangeDays);
                }
                break;
            case R.id.stats_button_todate:
                fragment.toDate = new LocalDate(year, month + 1, dayOfMonth);
                // Keep the range length when the end moves before the start
                if (fragment.toDate.compareTo(fragment.fromDate) < 0) {
                    fragment.fromDate = fragment.toDate.minusDays(rangeDays);
                }
                break;
            default:
                break;
        }
        fragment.refresh();
    }

    /**
     * Fills every stats text view from a summary: average glucose in the user's unit, entry count,
     * A1c, in-range, low and high percentages with counts, bolus totals split by type, and carb
     * grams. The trailing and leading spaces are part of the displayed text.
     */
    static void showStats(StatsFragment fragment, CalculationBase summary) {
        Context context = fragment.getContext();
        BloodGlucose averageGlucose = summary.getBloodGlucose();
        int entryCount = summary.getReadingCount();
        int normalPercent = summary.getInRangePercent();
        int lowPercent = summary.getLowPercent();
        int highPercent = summary.getHighPercent();
        int gBolusPercent = summary.getBgBolusPercent();
        fragment.avgGlucoseText.setText(averageGlucose.formatForUnit(AppPreferences.getBgUnits()) + " ");
        fragment.unitsText.setText(String.format(fragment.getString(R.string.stats_text_avgglucose),
                AppPreferences.getBgUnitLabel()));
        fragment.entriesCountText.setText(" " + String.valueOf(entryCount) + " ");
        fragment.a1cText.setText(summary.getA1c() + "% ");
        fragment.normalGlucoseText.setText(formatStat(context, normalPercent, summary.getInRangeCount()));
        fragment.lowGlucoseText.setText(formatStat(context, lowPercent, summary.getLowCount()));
        fragment.highGlucoseText.setText(formatStat(context, highPercent, summary.getHighCount()));
        fragment.bolusTotalText.setText(fragment.getString(R.string.separator_space,
                fragment.getString(R.string.separator_suffix_insulin_units, String.valueOf(summary.getBolusTotal())), ""));
        String gBolusTotal = fragment.getString(R.string.separator_suffix_insulin_units,
                String.valueOf(summary.getBgBolusTotal()));
        fragment.gBolusTotalText.setText(String.valueOf(gBolusPercent) + "% (" + gBolusTotal + ") ");
        String cBolusTotal = fragment.getString(R.string.separator_suffix_insulin_units,
                String.valueOf(summary.getCarbsBolusTotal()));
        fragment.cBolusTotalText.setText(" (" + cBolusTotal + ") ");
        fragment.cBolusPercentText.setText(String.valueOf(summary.getCarbsBolusPercent()) + "%");
        fragment.otherBolusPercentView.setText(String.valueOf(summary.getOtherBolusPercent()) + "%");
        String otherBolusTotal = fragment.getString(R.string.separator_suffix_insulin_units,
                String.valueOf(summary.getOtherBolusTotal()));
        fragment.otherBolusTotalView.setText(" (" + otherBolusTotal + ") ");
        fragment.carbsTotalText.setText(NumberUtils.formatDecimal(summary.getCarbsGrams()) + "g ");
        // With no readings, every coloured view goes back to its default colour, so colours from
        // an earlier range do not carry over onto empty figures.
        if (entryCount > 0) {
            GlucoseColors.colorizeGlucose(fragment.avgGlucoseText, averageGlucose);
            GlucoseColors.colorizeGlucose(fragment.a1cText, averageGlucose);
            GlucoseColors.setColorAboveThreshold(fragment.normalGlucoseText, normalPercent);
            GlucoseColors.setColorByComparison(fragment.lowGlucoseText, lowPercent, 33);
            GlucoseColors.setColorByComparison(fragment.highGlucoseText, highPercent, 33);
            GlucoseColors.setColorByComparison(fragment.gBolusTotalText, gBolusPercent, 25);
        } else {
            GlucoseColors.setDefaultColor(fragment.avgGlucoseText);
            GlucoseColors.setDefaultColor(fragment.a1cText);
            GlucoseColors.setDefaultColor(fragment.normalGlucoseText);
            GlucoseColors.setDefaultColor(fragment.lowGlucoseText);
            GlucoseColors.setDefaultColor(fragment.highGlucoseText);
            GlucoseColors.setDefaultColor(fragment.gBolusTotalText);
        }
    }

    /**
     * Rebuilds all three graph slots for the current range. The average and range graphs each draw
     * a flat zero line from the start day to the end day when there are no glucose entries, and
     * one point per day otherwise. logEntries goes to the entries graph unchanged.
     */
    static void buildGraphs(StatsFragment fragment, List entries, List logEntries) {
        Context context = fragment.getContext();
        LineGraph averageGraph = new LineGraph(context, graphTitles[0]);
        LocalDate fromDate = fragment.fromDate;
        LocalDate toDate = fragment.toDate;
        if (entries.size() == 0) {
            // No data: draw a flat line across the range
            long fromMillis = fromDate.toDateTimeAtStartOfDay().getMillis();
            long toMillis = toDate.toDateTimeAtStartOfDay().getMillis();
            DataPoint[] points = { new DataPoint(fromMillis, 0.0), new DataPoint(toMillis, 0.0) };
            averageGraph.addSeries(new Series(points));
            // Uses the absolute day count, so a range whose ends are reversed still gets a
            // non-negative label count.
            averageGraph.setNumHorizontalLabels(Math.abs(Days.daysBetween(fromDate, toDate).getDays()));
        } else {
            // Looks up the average for each day in datesBetween. Days without readings are plotted
            // as 0, and so are days whose average is NaN, so that the line has no gaps.
            Map dailyAverages = GlucoseStats.averageByDay(entries);
            List days = DateFormatUtils.datesBetween(fromDate, toDate);
            DataPoint[] points = new DataPoint[days.size()];
            for (int i = 0; i < days.size(); i++) {
                LocalDate day = (LocalDate) days.get(i);
                Double average = (Double) dailyAverages.get(day);
                double value = average != null && !average.isNaN() ? average.doubleValue() : 0.0;
                long dayMillis = day.toDateTimeAtStartOfDay().getMillis();
                points[i] = new DataPoint(dayMillis, value);
            }
            averageGraph.addSeries(new Series(points));
            // The label count is one less than the number of days plotted.
            averageGraph.setNumHorizontalLabels(days.size() - 1);
        }
        // The slot order here (average, entries, range) must match graphTitles and the graph
        // cycling in onClick.
        fragment.graphs[0] = averageGraph;
        EntriesGraph entriesGraph = new EntriesGraph(context, graphTitles[1]);
        entriesGraph.setEntries(logEntries);
        fragment.graphs[1] = entriesGraph;
        RangeGraph rangeGraph = new RangeGraph(context, graphTitles[2]);
        LocalDate rangeFromDate = fragment.fromDate;
        LocalDate rangeToDate = fragment.toDate;
        // Same empty and non-empty split as the average graph, but with three series per day for
        // normal, low and high counts.
        if (entries.size() == 0) {
            DataPoint[] normalPoints = new DataPoint[2];
            DataPoint[] highPoints = new DataPoint[2];
            DataPoint[] lowPoints = new DataPoint[2];
            long fromMillis = rangeFromDate.toDateTimeAtStartOfDay().getMillis();
            long toMillis = rangeToDate.toDateTimeAtStartOfDay().getMillis();
            normalPoints[0] = new DataPoint(fromMillis, 0.0);
            highPoints[0] = new DataPoint(fromMillis, 0.0);
            lowPoints[0] = new DataPoint(fromMillis, 0.0);
            normalPoints[1] = new DataPoint(toMillis, 0.0);
            highPoints[1] = new DataPoint(toMillis, 0.0);
            lowPoints[1] = new DataPoint(toMillis, 0.0);
            Series normalSeries = new Series(BgMonitorApp.getAppContext()
                    .getString(R.string.stats_text_normalglucose),
                    new SeriesStyle(Integer.valueOf(RangeGraph.NORMAL_COLOR)), normalPoints);
            Series highSeries = new Series(BgMonitorApp.getAppContext()
                    .getString(R.string.stats_text_highglucose),
                    new SeriesStyle(Integer.valueOf(RangeGraph.HIGH_COLOR)), highPoints);
            Series lowSeries = new Series(BgMonitorApp.getAppContext()
                    .getString(R.string.stats_text_lowglucose),
                    new SeriesStyle(Integer.valueOf(RangeGraph.LOW_COLOR)), lowPoints);
            // Series are added in normal, low, high order in both branches, so the drawing order
            // is the same whether or not there is data.
            rangeGraph.addSeries(normalSeries);
            rangeGraph.addSeries(lowSeries);
            rangeGraph.addSeries(highSeries);
            rangeGraph.setNumHorizontalLabels(Math.abs(Days.daysBetween(rangeFromDate, rangeToDate).getDays()));
        } else {
            List days = DateFormatUtils.datesBetween(rangeFromDate, rangeToDate);
            Map dailyCounts = GlucoseStats.countsByDay(entries);
            DataPoint[] normalPoints = new DataPoint[days.size()];
            DataPoint[] lowPoints = new DataPoint[days.size()];
            DataPoint[] highPoints = new DataPoint[days.size()];
            for (int i = 0; i < days.size(); i++) {
                LocalDate day = (LocalDate) days.get(i);
                // A day with no tally plots 0 in all three series; otherwise each series takes its
                // own count from the tally.
                RangeTally counts = (RangeTally) dailyCounts.get(day);
                int lowCount = counts == null ? 0 : counts.low;
                int normalCount = counts == null ? 0 : counts.inRange;
                int highCount = counts == null ? 0 : counts.high;
                long dayMillis = day.toDateTimeAtStartOfDay().getMillis();
                normalPoints[i] = new DataPoint(dayMillis, normalCount);
                lowPoints[i] = new DataPoint(dayMillis, lowCount);
                highPoints[i] = new DataPoint(dayMillis, highCount);
            }
            Series normalSeries = new Series(BgMonitorApp.getAppContext()
                    .getString(R.string.stats_text_normalglucose),
                    new SeriesStyle(Integer.valueOf(RangeGraph.NORMAL_COLOR)), normalPoints);
            Series lowSeries = new Series(BgMonitorApp.getAppContext()
                    .getString(R.string.stats_text_lowglucose),
                    new SeriesStyle(Integer.valueOf(RangeGraph.LOW_COLOR)), lowPoints);
            Series highSeries = new Series(BgMonitorApp.getAppContext()
                    .getString(R.string.stats_text_highglucose),
                    new SeriesStyle(Integer.valueOf(RangeGraph.HIGH_COLOR)), highPoints);
            rangeGraph.addSeries(normalSeries);
            rangeGraph.addSeries(lowSeries);
            rangeGraph.addSeries(highSeries);
            rangeGraph.setNumHorizontalLabels(days.size() - 1);
        }
        fragment.graphs[2] = rangeGraph;
    }

    /**
     * Shows the clearable filter header only while filters are active and sets its text to the
     * filter summary. It reads from getView, so it only works once the view exists.
     */
    static void updateFiltersHeader(StatsFragment fragment) {
        View header = fragment.getView().findViewById(R.id.stats_filters_header);
        header.setVisibility(fragment.filters.isActive() ? View.VISIBLE : View.GONE);
        ((TextView) header.findViewById(R.id.text_clearable_header)).setText(fragment.filters.getSummary());
    }

    public static StatsFragment newInstance() {
        return new StatsFragment();
    }

    /**
     * Created with the fragment instance; onCreate re-attaches them to date pickers that survived
     * recreation, so picks made in those dialogs reach this instance.
     */
    private DatePickerDialog.OnDateSetListener fromDateListener = new FromDateListener(this);

    private DatePickerDialog.OnDateSetListener toDateListener = new ToDateListener(this);

    /**
     * Restores the range and filters from saved state, or starts at today with empty filters. The
     * tags passed to setListener must match those used in onClick when the dialogs are shown.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            fromDate = DateFormatUtils.parseDate(savedInstanceState.getString("stats_fromdate"));
            toDate = DateFormatUtils.parseDate(savedInstanceState.getString("stats_todate"));

            Filters tempFilters = savedInstanceState.getParcelable("stats_filters");
            filters = new Filters(tempFilters);
            DatePickerHelper.setListener(getFragmentManager(), "stats_from_datepicker", fromDateListener);
            DatePickerHelper.setListener(getFragmentManager(), "stats_to_datepicker", toDateListener);
        } else {
            fromDate = DateFormatUtils.today();
            toDate = DateFormatUtils.today();
            filters = new Filters();
        }

        // The preset and graph index always come from preferences, even after recreation, and the
        // saved dates take precedence unless they fall on the same day.
        presetIndex = AppPreferences.getStatsView();
        graphIndex = AppPreferences.getStatsGraphView();
        graphs = new GraphPanel[3];
        // A same-day range is widened to the stored preset. Example: preset index 3 gives 13 days,
        // so fromDate becomes toDate minus 13, a 14-day range ending today.
        if (fromDate.compareTo(toDate) == 0) {
            applyPresetRange();
        }
        refreshTracker = new RefreshTracker();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stats, container, false);

        Context mContext = getContext();
        // Reads the preference again into a local that shadows the field, so the spinner starts at
        // the stored preset rather than at any -1 set by refresh.
        int presetIndex = AppPreferences.getStatsView();
        rangeSelector = new DateSpinner(mContext, this, (Spinner) rootView.findViewById(R.id.stats_spinner_view), presetIndex);

        graphLayout = (LinearLayout) rootView.findViewById(R.id.stats_layout_graph);
        statsLayout = (LinearLayout) rootView.findViewById(R.id.stats_layout_stats);
        filtersHeader = (LinearLayout) rootView.findViewById(R.id.stats_filters_header);

        avgGlucoseText = (TextView) rootView.findViewById(R.id.stats_text_avgglucose);
        unitsText = (TextView) rootView.findViewById(R.id.stats_text_bgunits);
        entriesCountText = (TextView) rootView.findViewById(R.id.stats_text_numbgentries);

        a1cText = (TextView) rootView.findViewById(R.id.stats_text_a1c);

        normalGlucoseText = (TextView) rootView.findViewById(R.id.stats_text_normalglucose);
        lowGlucoseText = (TextView) rootView.findViewById(R.id.stats_text_lowglucose);
        highGlucoseText = (TextView) rootView.findViewById(R.id.stats_text_highglucose);

        bolusTotalText = (TextView) rootView.findViewById(R.id.stats_text_bolustotal);

        gBolusTotalText = (TextView) rootView.findViewById(R.id.stats_text_gbolustotal);
        cBolusTotalText = (TextView) rootView.findViewById(R.id.stats_text_cbolustotal);
        cBolusPercentText = (TextView) rootView.findViewById(R.id.stats_text_cboluspercent);
        otherBolusPercentView = (TextView) rootView.findViewById(R.id.stats_text_otherbolus_percent);
        otherBolusTotalView = (TextView) rootView.findViewById(R.id.stats_text_otherbolus_total);

        carbsTotalText = (TextView) rootView.findViewById(R.id.stats_text_carbstotal);

        View graphPrevious = rootView.findViewById(R.id.stats_button_graphprev);
        View graphNext = rootView.findViewById(R.id.stats_button_graphnext);
        View previous = rootView.findViewById(R.id.stats_button_prev);
        View next = rootView.findViewById(R.id.stats_button_next);
        this.fromDateButton = (Button) rootView.findViewById(R.id.stats_button_fromdate);
        this.toDateButton = (Button) rootView.findViewById(R.id.stats_button_todate);

        // Every clickable here goes to onClick, which dispatches on the view id.
        graphLayout.setOnClickListener(this);
        graphPrevious.setOnClickListener(this);
        graphNext.setOnClickListener(this);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        fromDateButton.setOnClickListener(this);
        toDateButton.setOnClickListener(this);
        rootView.findViewById(R.id.button_clearable_header).setOnClickListener(this);

        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply with request code 0 applies filters; that code is the one passed
        // by the filter menu item in onOptionsItemSelected.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                        setFilters(data.getParcelableExtra("filters_intent"));
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Dates are stored as ISO strings, which onCreate turns back into dates with parseDate;
        // the keys must match those read there.
        outState.putString("stats_fromdate", DateFormatUtils.formatIsoDate(this.fromDate));
        outState.putString("stats_todate", DateFormatUtils.formatIsoDate(this.toDate));
        outState.putParcelable("stats_filters", this.filters);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        // Cancels any load still running, because AsyncTask.cancel keeps onPostExecute from
        // running for it after the fragment has stopped.
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    public final void onActivityResumed(boolean isVisible) {
        super.onActivityResumed(isVisible);
        // Reloads if all stats are stale, or if filtered stats are stale while a filter is on;
        // stale filtered stats alone do not matter when no filter applies.
        if (refreshTracker.isStatsStale() || (refreshTracker.isFilteredStatsStale() && filters.isActive())) {
            refresh();
        }
    }

    @Override
    protected final void animateEntrance() {
        Animation fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_nav_fade_in);
        getView().findViewById(R.id.stats_scroll).startAnimation(fadeInAnim);
    }

    /**
     * Cancels the previous load first, so only the newest range's result can finish, then brings
     * the spinner, date buttons and data in line with fromDate and toDate.
     */
    final void refresh() {
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }

        int dayCount = getRangeDays();
        boolean matched = false;
        // Finds the preset whose length equals the current range. Example: a 7-day range has
        // getRangeDays 6, which matches index 2.
        for (int i = 0; i < presetDays.length; i++) {
            if (dayCount == presetDays[i]) {
                presetIndex = i;
                matched = true;
                break;
            }
        }
        if (matched) {
            rangeSelector.truncateItems();
            rangeSelector.selectPosition(presetIndex);
        } else {
            presetIndex = -1;
            // The label counts both end days. Example: the 1st to the 10th gives getRangeDays 9,
            // so the label shows 10 days.
            int totalDays = getRangeDays() + 1;
            String itemText = NumberUtils.getPluralString(R.plurals.date_days, totalDays, String.valueOf(totalDays));
            rangeSelector.addItem(itemText);
        }

        this.fromDateButton.setText(DateFormatUtils.formatShortDate(this.fromDate));
        this.toDateButton.setText(DateFormatUtils.formatShortDate(this.toDate));

        refreshTask = new StatsLoadTask(this, this).execute();
    }

    /**
     * Builds a stat label from the percent resource and a parenthesised count, joined by the
     * separator_space resource, with a trailing space.
     */
    static String formatStat(Context context, int percent, int total) {
        String percentText = context.getString(R.string.separator_suffix_percent, String.valueOf(percent));
        String actualText = context.getString(R.string.separator_parentheses, String.valueOf(total));
        return context.getString(R.string.separator_space, percentText, actualText) + " ";
    }

    /**
     * Saves the choice, then replaces whatever graph is in the layout, so at most one panel is
     * shown at a time.
     */
    final void showGraph() {
        AppPreferences.setStatsGraphView(this.graphIndex);
        if (graphLayout.getChildCount() != 0) {
            graphLayout.removeAllViews();
        }
        graphLayout.addView(this.graphs[this.graphIndex]);
    }

    /**
     * Gathers the text of every TextView under parent, depth first, for the share text. Each
     * nested group's text is followed by a newline, sibling TextViews are joined with no
     * separator, other views are skipped, and an empty group yields an empty string.
     */
    private String collectText(ViewGroup parent) {
        String result = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View currentView = parent.getChildAt(i);
            if (currentView instanceof ViewGroup) {
                result += collectText((ViewGroup) currentView) + "\n";
            } else if (currentView instanceof TextView) {
                result += ((TextView) currentView).getText();
            }
        }
        return result;
    }

    /**
     * Renders the graph layout to a PNG in the external cache, named after the current graph's
     * title. Returns null on any failure, and each failure path shows the share-error toast first.
     */
    private File exportGraphImage() {
        File imageFile = null;
        // Captures over the window background colour so the exported image has that colour behind
        // the graph.
        Bitmap imageBitmap = BitmapUtils.captureView(graphLayout, getResources().getColor(R.color.background_window));
        if (imageBitmap == null) {
            showShareError();
        } else {
            String graphTitle = getResources().getStringArray(R.array.statsgraph)[graphIndex];
            imageFile = FileUtils.createExternalCacheFile(graphTitle, ".png");
            if (imageFile == null) {
                showShareError();
            } else {
                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                } catch (FileNotFoundException e) {
                    showShareError();
                    imageFile = null;
                } finally {
                    if (outStream != null) {
                        try {
                            // A failure on close is ignored; the file is still returned.
                            outStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return imageFile;
    }

    /**
     * A null argument clears all filters; otherwise a copy is stored, so later changes to the
     * caller's object do not affect this fragment.
     */
    private void setFilters(Filters newFilters) {
        if (newFilters == null) {
            filters = new Filters();
        } else {
            filters = new Filters(newFilters);
        }
        refresh();
        // Invalidating the menu makes onPrepareOptionsMenu run again, so the filter icon shows the
        // new state.
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Moves fromDate to the preset's distance before toDate and keeps toDate fixed. Returns false,
     * without changing anything, for -1 or any index outside presetDays. Example: index 1 gives 2,
     * a 3-day range.
     */
    private boolean applyPresetRange() {
        if (presetIndex < 0 || presetIndex >= presetDays.length) {
            return false;
        }
        int subtractedDays = presetDays[presetIndex];
        fromDate = toDate.minusDays(subtractedDays);
        return true;
    }

    /**
     * Moves both ends by the same amount, so the range length stays the same.
     */
    private void shiftRange(int days) {
        fromDate = fromDate.plusDays(days);
        toDate = toDate.plusDays(days);
    }

    /**
     * Days from fromDate to toDate, excluding the first day; 0 for a single day, and negative if
     * the ends were reversed.
     */
    final int getRangeDays() {
        return Days.daysBetween(fromDate, toDate).getDays();
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.stats_button_prev:
                // Steps back by the full range so the new range sits right before the old one
                // without overlap. Example: a 7-day range (getRangeDays 6) moves 7 days back.
                shiftRange((getRangeDays() + 1) * -1);
                refresh();
                break;
            case R.id.stats_button_next:
                shiftRange(getRangeDays() + 1);
                refresh();
                break;
            case R.id.stats_layout_graph:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Statistics", "Press", "Statistics - graph");
                // Tapping the graph toggles the stats, and the filter header is shown alongside
                // only when filters are active.
                boolean statsHidden = statsLayout.getVisibility() != View.VISIBLE;
                if (statsHidden) {
                    statsLayout.setVisibility(View.VISIBLE);
                    filtersHeader.setVisibility(filters.isActive() ? View.VISIBLE : View.GONE);
                } else {
                    statsLayout.setVisibility(View.GONE);
                    filtersHeader.setVisibility(View.GONE);
                }
                break;
            case R.id.stats_button_graphnext:
                // Cycles forward through the three slots, wrapping from the last to the first.
                graphIndex++;
                if (graphIndex > graphs.length - 1) {
                    graphIndex = 0;
                }
                showGraph();
                break;
            case R.id.stats_button_graphprev:
                graphIndex--;
                if (graphIndex < 0) {
                    graphIndex = graphs.length - 1;
                }
                showGraph();
                break;
            case R.id.stats_button_fromdate:
                // The tag lets onCreate find this dialog after recreation and attach the new
                // listener.
                showDialog(DatePickerHelper.newInstance(fromDateListener, fromDate), "stats_from_datepicker");
                break;
            case R.id.stats_button_todate:
                showDialog(DatePickerHelper.newInstance(toDateListener, toDate), "stats_to_datepicker");
                break;
            case R.id.button_clearable_header:
                // Clearing from the header goes through setFilters, so the data reloads and the
                // menu icon updates.
                setFilters(null);
                break;
        }
    }

    @Override
    public final void onValuesChanged(int spinnerId, int itemPosition) {
        switch (spinnerId) {
            case R.id.stats_spinner_view:
                presetIndex = itemPosition;
                if (applyPresetRange()) {
                    AppPreferences.setStatsView(itemPosition);
                    refresh();
                }
                break;
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_stats, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Shows the selected filter icon while filters are active, so the menu shows the filter
        // state.
        MenuItem filterItem = menu.findItem(R.id.menu_stats_filter);
        if (filterItem != null) {
            filterItem.setIcon(filters.isActive() ? R.drawable.ic_filter_list_selected_white_24dp : R.drawable.ic_filter_list_white_24dp);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            case R.id.menu_stats_today:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Statistics", "Press", "Statistics - today");
                // Keeps the current length but makes the range end today. Example: a 7-day range
                // becomes today minus 6 through today.
                int totalDays = getRangeDays();
                toDate = DateFormatUtils.today();
                fromDate = toDate.minusDays(totalDays);
                refresh();
                consumed = true;
                break;
            case R.id.menu_stats_filter:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Statistics", "Press", "Statistics - filters");
                // Request code 0 is the one onActivityResult checks before applying the returned
                // filters.
                startActivityForResult(IntentHelper.createFiltersIntent(getActivity(), filters), 0);
                consumed = true;
                break;
            case R.id.menu_stats_share:
                // Shares the visible stats text together with a PNG of the current graph; the
                // image may be null if exporting failed, and the text is shared anyway.
                ViewGroup statsLayout = (ViewGroup) getView().findViewById(R.id.stats_layout_stats);
                String extraText = collectText(statsLayout);
                File graphImageFile = exportGraphImage();
                boolean shared = false;
                String dateRangeText = DateFormatUtils.formatDateRange(fromDate, toDate);
                String shareTitle = getString(R.string.stats_title) + " (" + dateRangeText + ")";
                shared = IntentHelper.shareFilesWithText(getActivity(), shareTitle, extraText, graphImageFile);
                // If sharing fails, the exported image is deleted so it does not stay in the
                // cache.
                if (!shared && graphImageFile != null) {
                    graphImageFile.delete();
                    graphImageFile = null;
                }
                EventAttribute eventAttribute = null;
                if (graphImageFile != null) {
                    String graphName = graphImageFile.getName();
                    eventAttribute = new EventAttribute("Statistics graph title", graphName);
                }
                // The graph file name is attached to the analytics event only when an image was
                // shared.
                AnalyticsHelper.trackEvent(AnalyticsEvent.Share, "Share", "Press", "Share statistics", eventAttribute);
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    /**
     * Shown by exportGraphImage whenever it cannot produce an image file.
     */
    private void showShareError() {
        Toast.makeText(getContext(), R.string.toast_stats_sharegraphfail, Toast.LENGTH_SHORT).show();
    }
}
