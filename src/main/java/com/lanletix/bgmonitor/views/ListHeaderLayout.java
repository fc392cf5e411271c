package com.lanletix.bgmonitor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Hack to set all child views along with the layout itself to the visibility.
 * setVisibility() on the layout itself is not received by its children.
 */

public class ListHeaderLayout extends LinearLayout {
    public ListHeaderLayout(Context context) {
        super(context);
    }

    public ListHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only direct children are updated, and grandchildren keep their own visibility. A child
        // hidden by hand is shown again when the layout becomes visible. Null children are
        // skipped.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child != null) {
                child.setVisibility(visibility);
            }
        }
    }
}
