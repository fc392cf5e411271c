package com.lanletix.bgmonitor.activities;

import android.view.View;

/**
 * Reloads the tag list whenever the bound view is clicked.
 */
final class TagsClickListener implements View.OnClickListener {
    final TagsActivity activity;

    TagsClickListener(TagsActivity activity2) {
        activity = activity2;
    }

    public final void onClick(View view) {
        activity.loadTags();
    }
}
