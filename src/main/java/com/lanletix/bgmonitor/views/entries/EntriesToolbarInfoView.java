/*
 * Toolbar strip for the entries screen that shows a small glucose sparkline, today's average, the
 * selected date and a summary of the active filters. Each show method updates one part from data
 * passed in, mostly a ToolbarInfo that a load task, held in the public loadTask field, produces.
 * The graph's SparkChartAdapter is created once in onFinishInflate and later refilled in place by
 * showGraph.
 */
package com.lanletix.bgmonitor.views.entries;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.robinhood.spark.SparkView;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.DateFormatUtils;

import java.util.List;

import org.joda.time.LocalDate;

public class EntriesToolbarInfoView extends RelativeLayout {

    public SparkView graph;
    SparkChartAdapter graphAdapter;
    public View todayAvgBgLayout;
    TextView todayAvgBgText;

    TextView dateText;
    TextView filtersText;
    public View filtersDateLayout;

    /**
     * Public so outside code can start a task here; cancelLoad stops it.
     */
    public AsyncTask loadTask;

    public EntriesToolbarInfoView(Context context) {
        super(context);
    }

    public EntriesToolbarInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EntriesToolbarInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        graph = (SparkView)findViewById(R.id.entries_toolbar_graph);
        graphAdapter = new SparkChartAdapter();
        graph.setAdapter(graphAdapter);

        todayAvgBgLayout = findViewById(R.id.entries_toolbar_layout_today_avgbg);
        todayAvgBgText = (TextView)findViewById(R.id.entries_toolbar_text_today_avgbg);

        filtersDateLayout = findViewById(R.id.entries_toolbar_layout_filters_date);
        dateText = (TextView)findViewById(R.id.entries_toolbar_text_date);
        filtersText = (TextView)findViewById(R.id.entries_toolbar_text_filters);
    }

    public final void cancelLoad() {
        // A null task, before any load, and one already cancelled are both skipped.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    void showFilters(Filters filters) {
        // A null Filters object counts as having no filters.
        boolean hasFilters = filters != null && filters.isActive();
        filtersText.setText(hasFilters ? filters.getSummary() : "");
        // INVISIBLE rather than GONE keeps the text's space, so the layout does not shift when
        // filters toggle.
        filtersText.setVisibility(hasFilters ? View.VISIBLE : View.INVISIBLE);
    }

    void showGraph(ToolbarInfo info) {
        List values = info.entries;
        // The adapter is reused and its entries list swapped out, then told to redraw.
        graphAdapter.entries = values;
        graphAdapter.notifyDataSetChanged();
        // A line needs at least two points
        graph.setVisibility(values.size() > 1 ? View.VISIBLE : View.GONE);
    }

    // The date is only shown when it is not today
    void showDate(LocalDate date) {
        // The date is checked at the start of that day in the default zone against the device's
        // idea of today.
        boolean today = DateUtils.isToday(date.toDateTimeAtStartOfDay().getMillis());
        dateText.setText(today ? "" : DateFormatUtils.formatDate(date));
        dateText.setVisibility(today ? View.GONE : View.VISIBLE);
    }

    void showAverage(ToolbarInfo info) {
        // Formatted in the glucose unit from current preferences, so a change of unit shows on the
        // next call.
        todayAvgBgText.setText(info.glucose.formatForUnit(AppPreferences.getBgUnits()));
    }

}
