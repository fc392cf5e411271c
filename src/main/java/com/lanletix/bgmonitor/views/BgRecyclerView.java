/*
 * RecyclerView that routes adapter setup through a method subclasses can override, and returns its
 * adapter typed as ItemListAdapter.
 */
package com.lanletix.bgmonitor.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.adapters.ItemListAdapter;

/**
 * Custom RecyclerView for the app to override certain methods
 */
public class BgRecyclerView extends RecyclerView {
    public BgRecyclerView(Context context) {
        super(context);
    }

    public BgRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Subclasses override this to prepare the view before the adapter is attached.
     */
    public void applyAdapter(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public ItemListAdapter getAdapter() {
        // If the attached adapter is not an ItemListAdapter, this cast throws ClassCastException.
        return (ItemListAdapter) super.getAdapter();
    }
}
