/*
 * Holds two fixed header pages, a graph and a details view, built as plain views instead of
 * fragments. Each page is inflated once, kept in views and put back into the container whenever it
 * is not attached, so the same view object is reused across paging.
 */
package com.lanletix.bgmonitor.adapters.pager;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;

public final class GraphPagerAdapter extends PagerAdapter {

    /**
     * One slot per page, with the index equal to the position.
     */
    private View[] views = new View[2];

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int layoutId = -1;
        switch (position) {
            case 0: {
                layoutId = R.layout.view_entries_appbarheader_graph;
                break;
            }
            case 1: {
                layoutId = R.layout.view_entries_appbarheader_details;
                break;
            }
        }
        // Later calls return the stored view without inflating it again.
        if (views[position] == null) {
            View view = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
            // Math.min keeps the index in range: if page 1 is created first into an empty
            // container, it goes in at index 0.
            container.addView(view, Math.min(position, container.getChildCount()));
            views[position] = view;
        } else if (views[position].getParent() == null) {
            // A page that destroyItem took out goes back in.
            container.addView(views[position], Math.min(position, container.getChildCount()));
        }
        return views[position];
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the views array keeps it for the next instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is the match.
        return view == object;
    }
}
