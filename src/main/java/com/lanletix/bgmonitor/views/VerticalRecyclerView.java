/*
 * Recycler view that installs a new vertical linear layout manager each time an adapter is
 * applied.
 */
package com.lanletix.bgmonitor.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Custom recycler view that handles resetting the layout to vertical.
 */
public class VerticalRecyclerView extends BgRecyclerView {
    public VerticalRecyclerView(Context context) {
        super(context);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void applyAdapter(RecyclerView.Adapter adapter) {
        // Set before the adapter, so any earlier layout manager is replaced. A LinearLayoutManager
        // built from a context lays out its items vertically.
        setLayoutManager(new LinearLayoutManager(getContext()));
        super.applyAdapter(adapter);
    }
}
