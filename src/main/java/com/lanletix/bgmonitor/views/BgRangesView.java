/*
 * Shows up to three percentage labels, one per glucose range level, in child text views found
 * after inflation. bindRanges walks a tally's sorted ratios and passes each one to bindRange.
 * bindRange picks the text view by position, formats the rounded percentage into the level's
 * label, and styles the primary entry bold in its level colour. All other entries use the
 * secondary colour.
 */
package com.lanletix.bgmonitor.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.RangeLevel;
import com.lanletix.bgmonitor.models.RangeTally;
import com.lanletix.bgmonitor.models.RangeValue;

import java.util.List;

/**
 * Custom view to display three texts with the percentage of each BG range level.
 * The first text is the primary one and is shown in bold with the level's color.
 */
public class BgRangesView extends LinearLayout {
    /**
     * Looked up in onFinishInflate and null until then, so binding must wait until the view has
     * been inflated.
     */
    private TextView rangeText1;
    private TextView rangeText2;
    private TextView rangeText3;

    public BgRangesView(Context context) {
        super(context);
    }

    public BgRangesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgRangesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rangeText1 = (TextView) findViewById(R.id.bgranges_text1);
        rangeText2 = (TextView) findViewById(R.id.bgranges_text2);
        rangeText3 = (TextView) findViewById(R.id.bgranges_text3);
    }

    public final void bindRanges(RangeTally tally) {
        List<RangeValue> ratios = tally.getSortedRatios();
        int size = ratios.size();
        // The list is read from its end, so the last sorted ratio lands in position 0 as the
        // primary text. With three ratios, index 2 goes to position 0, index 1 to position 1 and
        // index 0 to position 2.
        for (int i = size - 1; i >= 0; i--) {
            boolean primary = i == size - 1;
            RangeValue ratio = ratios.get(i);
            // The fraction is scaled to a percentage: a ratio of 0.456 becomes 45.6.
            bindRange(size - 1 - i, primary, ratio.level, ratio.ratio * 100.0);
        }
    }

    public final void bindRange(int position, boolean primary, RangeLevel level, double ratio) {
        Context context = getContext();
        TextView textView = null;
        switch (position) {
            case 0: textView = rangeText1; break;
            case 1: textView = rangeText2; break;
            case 2: textView = rangeText3; break;
        }
        // Math.round turns 45.6 into 46, so labels always show whole percentages.
        String percent = String.valueOf(Math.round(ratio));
        int resString = -1;
        switch (level) {
            case INRANGE: resString = R.string.bgranges_label_inrange; break;
            case LOW: resString = R.string.bgranges_label_low; break;
            case HIGH: resString = R.string.bgranges_label_high; break;
        }

        textView.setText(String.format(context.getString(resString), percent));

        // A primary entry whose level has no colour resource stays white.
        int color = Color.WHITE;
        if (primary) {
            int resColor = -1;
            switch (level) {
                case INRANGE: resColor = R.color.bgranges_text_primary_inrange; break;
                case LOW: resColor = R.color.bgranges_text_primary_low; break;
                case HIGH: resColor = R.color.bgranges_text_primary_high; break;
            }
            if (resColor != -1) {
                color = getContext().getResources().getColor(resColor);
            }
        } else {
            color = context.getResources().getColor(R.color.bgranges_text_secondary);
        }
        textView.setTextColor(color);
        // Built from the view's current typeface, so only the weight changes between bold and
        // normal.
        textView.setTypeface(Typeface.create(textView.getTypeface(), primary ? Typeface.BOLD : Typeface.NORMAL));
    }
}
