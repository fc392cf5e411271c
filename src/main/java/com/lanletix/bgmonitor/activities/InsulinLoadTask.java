/*
 * Loads the insulin types in doInBackground and finds the list positions of the breakfast, lunch,
 * dinner and default types there. onPostExecute then fills the adapter, builds the pickers,
 * enables the four buttons, updates the empty state and marks the insulin cache refreshed. The
 * positions are written to the activity during doInBackground, so they are set before
 * onPostExecute calls setupPickers.
 */
package com.lanletix.bgmonitor.activities;

import android.app.Activity;

import com.lanletix.bgmonitor.ProgressTask;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.database.InsulinRepository;
import com.lanletix.bgmonitor.database.InsulinTypeManager;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.util.ItemListUtils;

import java.util.List;

/**
 * Retrieves list of insulin types from database.
 */
final class InsulinLoadTask extends ProgressTask {
    final InsulinActivity activity;

    /**
     * The second activity and the insulin_content view ID go to ProgressTask.
     */
    InsulinLoadTask(InsulinActivity activity, Activity activity2) {
        super(activity2, R.id.insulin_content);
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        List insulinTypes = InsulinTypeManager.listInsulinTypes();
        this.activity.breakfastPosition =
                findInsulinTypePosition(TagCategory.BREAKFAST, insulinTypes);
        this.activity.lunchPosition =
                findInsulinTypePosition(TagCategory.LUNCH, insulinTypes);
        this.activity.dinnerPosition =
                findInsulinTypePosition(TagCategory.DINNER, insulinTypes);
        this.activity.defaultPosition =
                findInsulinTypePosition(TagCategory.DEFAULT, insulinTypes);
        return insulinTypes;
    }

    @Override
    public final void onPostExecute(Object result) {
        // The result is the same list that doInBackground returned.
        List insulinTypes = (List) result;
        this.activity.typesAdapter.setItems(insulinTypes);
        InsulinActivity.setupPickers(this.activity, insulinTypes);
        // The buttons become usable only once the types and positions are in place.
        this.activity.breakfastButton.setEnabled(true);
        this.activity.lunchButton.setEnabled(true);
        this.activity.dinnerButton.setEnabled(true);
        this.activity.defaultButton.setEnabled(true);
        this.activity.updateEmptyState(insulinTypes.size());
        this.activity.cache.markRefreshed("insulin");
        // super receives the list only after all of the activity's updates are done.
        super.onPostExecute(insulinTypes);
    }

    /**
     * @param tagId          tag ID
     * @param insulinTypes   all insulinTypes
     * @return the index of item within the tag list corresponding to the given ID
     */
    static int findInsulinTypePosition(int tagId, List insulinTypes) {
        // Looks up the type set for the tag, then finds its index in the list by database ID; the
        // result is -1 when no type is set, otherwise whatever indexOfId reports.
        InsulinType tag = InsulinRepository.getInsulinType(tagId);
        return tag == null ? -1 : ItemListUtils.indexOfId(tag.getDatabaseId(), insulinTypes);
    }
}
