package com.lanletix.bgmonitor.activities;

import android.support.design.widget.Snackbar;

import com.lanletix.bgmonitor.database.TagManager;
import com.lanletix.bgmonitor.models.Tag;

import java.util.Set;

/**
 * Deletes the confirmed tags from the database once the snackbar closes, unless the event is 1.
 */
final class TagsDeleteCallback extends Snackbar.Callback {
    final TagsActivity activity;
    final Set<Tag> tagsToDelete;

    TagsDeleteCallback(TagsActivity activity2, Set<Tag> tagsToDelete2) {
        super();
        activity = activity2;
        tagsToDelete = tagsToDelete2;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        if (event != 1) {
            // Actually delete the tags
            for (Tag tag : tagsToDelete) {
                TagManager.deleteTag(tag.getDatabaseId());
            }

            // The default options are rebuilt from the adapter's items afterwards.
            TagsActivity.setupCategoryDialogs(activity, activity.tagListAdapter.getItems());
        }
    }
}
