/*
 * Loads the tags matching the activity's query in the background and shows them in TagsActivity.
 * doInBackground also builds the four meal category selections from the loaded list and writes
 * them to activity fields. onPostExecute later reads those fields through setupCategoryDialogs. It
 * fills the adapter, clears the current selection, rebuilds the category dialogs, enables the four
 * category buttons and updates the empty view.
 */
package com.lanletix.bgmonitor.activities;

import android.app.Activity;

import com.lanletix.bgmonitor.ProgressTask;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.database.TagManager;
import com.lanletix.bgmonitor.models.Tag;
import com.lanletix.bgmonitor.util.ItemListUtils;

import java.util.List;

final class TagsLoadTask extends ProgressTask {
    final TagsActivity activity;

    TagsLoadTask(TagsActivity activity2, Activity activity3) {
        super(activity3, R.id.tags_content);
        activity = activity2;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Load the tags, first
        List<Tag> tags = TagManager.getTagsByFilter(activity.query);

        // Update the default options
        activity.breakfastSelection = ItemListUtils.buildSelection(tags, TagsActivity.loadCategoryTags(TagCategory.BREAKFAST));
        // These fields are written off the UI thread, and onPostExecute, which follows this step,
        // is where they are read.
        activity.lunchSelection = ItemListUtils.buildSelection(tags, TagsActivity.loadCategoryTags(TagCategory.LUNCH));
        activity.dinnerSelection = ItemListUtils.buildSelection(tags, TagsActivity.loadCategoryTags(TagCategory.DINNER));
        activity.defaultSelection = ItemListUtils.buildSelection(tags, TagsActivity.loadCategoryTags(TagCategory.DEFAULT));

        // The list is returned even when empty, and updateEmptyView then receives a size of 0.
        return tags;
    }

    @Override
    public final void onPostExecute(Object result) {
        // The result is the tag list returned by doInBackground.
        List<Tag> tags = (List<Tag>)result;

        // Show the tags on the list
        activity.tagListAdapter.setItems(tags);

        // Clear any selected items
        activity.actionModeCallback.selectedIds.clear();

        // Update the default options
        TagsActivity.setupCategoryDialogs(activity, tags);

        // Enable clicks
        activity.breakfastButton.setEnabled(true);
        // The buttons are enabled only after setupCategoryDialogs has built the dialogs they open
        // from the new selections.
        activity.lunchButton.setEnabled(true);
        activity.dinnerButton.setEnabled(true);
        activity.defaultButton.setEnabled(true);

        // Update the empty view
        activity.updateEmptyView(tags.size());

        // Track changes for this list
        activity.changeTracker.markRefreshed("tags");

        // The superclass call comes last, once the list, the dialogs and the buttons are ready.
        super.onPostExecute(tags);
    }
}
