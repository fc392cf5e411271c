package com.lanletix.bgmonitor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lanletix.bgmonitor.R;

/**
 * Custom layout for tag views. When created from code, it inflates its own content layout.
 */
public class TagsLayout extends LinearLayout {
    public TagsLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_tags_layout, this);
    }

    /**
     * Inflates nothing. When the layout is declared in XML, its content comes from the declaring
     * layout.
     */
    public TagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
