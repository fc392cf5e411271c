/*
 * Handles the undo click for tag deletes by reloading the tag list in TagsActivity.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;

final class TagsUndoClickListener implements View.OnClickListener {
    final TagsActivity activity;

    TagsUndoClickListener(TagsActivity activity2) {
        activity = activity2;
    }

    public final void onClick(View view) {
        activity.loadTags();
    }
}
