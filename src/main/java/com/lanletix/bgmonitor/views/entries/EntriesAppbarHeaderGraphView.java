/*
 * First page of the entries header pager, holding only the container into which
 * EntriesAppbarHeaderView.showSummary puts a fresh comparison chart each time a summary is shown.
 */
package com.lanletix.bgmonitor.views.entries;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanletix.bgmonitor.R;

public class EntriesAppbarHeaderGraphView extends LinearLayout {

    LinearLayout graphLayout;

    public EntriesAppbarHeaderGraphView(Context context) {
        super(context);
    }

    public EntriesAppbarHeaderGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EntriesAppbarHeaderGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up after inflation, so graphLayout stays null until onFinishInflate has run.
        graphLayout = (LinearLayout)findViewById(R.id.entries_appbarheader_graph);
    }

}
