/*
 * Finishes a tag delete when its snackbar closes. Unless the snackbar's action was pressed, each
 * tag in the set is deleted through TagManager. Then the four meal category selections and their
 * dialogs are rebuilt from the adapter's current items.
 */
package com.lanletix.bgmonitor.activities;

import android.support.design.widget.Snackbar;

import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.database.TagManager;
import com.lanletix.bgmonitor.models.Tag;
import com.lanletix.bgmonitor.util.ItemListUtils;

import java.util.List;

import java.util.Set;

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
        // Only a press on the snackbar's action skips the delete. A timeout, a swipe or being
        // replaced by another snackbar all commit it.
        if (event != DISMISS_EVENT_ACTION) {
            // Actually delete the tags
            for (Tag tag : tagsToDelete) {
                // Each tag is deleted by its database id; the set holds the tags given for this
                // snackbar.
                TagManager.deleteTag(tag.getDatabaseId());
            }

            // The default options are rebuilt from the adapter's items afterwards. Their checks are
            // recomputed first, since the old ones index the list from before the delete.
            List<Tag> tags = activity.tagListAdapter.getItems();
            // Each selection pairs the adapter's list with that category's stored tags, in the
            // same way TagsLoadTask builds them.
            activity.breakfastSelection = ItemListUtils.buildSelection(tags, TagsActivity.loadCategoryTags(TagCategory.BREAKFAST));
            activity.lunchSelection = ItemListUtils.buildSelection(tags, TagsActivity.loadCategoryTags(TagCategory.LUNCH));
            activity.dinnerSelection = ItemListUtils.buildSelection(tags, TagsActivity.loadCategoryTags(TagCategory.DINNER));
            activity.defaultSelection = ItemListUtils.buildSelection(tags, TagsActivity.loadCategoryTags(TagCategory.DEFAULT));
            // The dialogs are rebuilt only after all four selections are set, so they read the new
            // checks.
            TagsActivity.setupCategoryDialogs(activity, tags);
        }
    }
}
