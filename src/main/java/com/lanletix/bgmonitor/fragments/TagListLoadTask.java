/*
 * Runs as the fragment's loader: the background step reads the tag rows and, when needed, the
 * initial ids, and the UI-thread step hands both to the fragment, but only while it is still added
 * and still has a view.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.AsyncTask;

import com.lanletix.bgmonitor.database.SelectQuery;
import com.lanletix.bgmonitor.database.TagManager;

import java.util.HashSet;
import java.util.List;

/**
 * Loads all tags by name and, when the fragment has no selection yet, its initial selection.
 */
final class TagListLoadTask extends AsyncTask {
    private static final String[] projection = {"_id", "name", "color"};

    final TagListFragment owner;
    private HashSet initialIds;

    TagListLoadTask(TagListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // When a selection already exists, initialIds stays null and onPostExecute keeps the
        // existing selection.
        if (owner.selectedIds == null) {
            initialIds = new HashSet(owner.getInitialSelectedIds());
        }
        // Tags come sorted by name, ignoring case.
        return TagManager.getTagsByFilter(new SelectQuery("tags", projection, "name COLLATE NOCASE ASC"));
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (owner.isAdded() && owner.getView() != null) {
            if (owner.selectedIds == null) {
                owner.selectedIds = initialIds;
            }
            owner.showTags((List) result);
        }
    }
}
