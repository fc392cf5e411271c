package com.lanletix.bgmonitor.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.TagsActivity;
import com.lanletix.bgmonitor.adapters.TagAdapter;
import com.lanletix.bgmonitor.views.VerticalRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Checkable list of all tags. The selection comes from the saved state or the arguments, else from
 * getInitialSelectedIds. Tags load again on every start, so tags created meanwhile show up.
 */
public abstract class TagListFragment extends BaseFragment implements View.OnClickListener {
    private static final String KEY_SELECTED_IDS = "tags_selected_ids";

    public TagAdapter adapter;
    /**
     * Null until a selection is restored or the initial one is loaded.
     */
    HashSet selectedIds;
    VerticalRecyclerView recyclerView;
    private AsyncTask loadTask;

    /**
     * Stores count ids (Long) from the iterator under the key restoreSelection reads.
     */
    static Bundle putSelectedIds(Bundle bundle, Iterator ids, int count) {
        long[] idArray = new long[count];
        for (int i = 0; i < count && ids.hasNext(); i++) {
            idArray[i] = ((Long) ids.next()).longValue();
        }
        bundle.putLongArray(KEY_SELECTED_IDS, idArray);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new TagAdapter();
        Bundle args = getArguments();
        if (savedInstanceState != null) {
            restoreSelection(savedInstanceState);
        } else if (args != null) {
            restoreSelection(args);
        }
    }

    protected void restoreSelection(Bundle bundle) {
        long[] ids = bundle.getLongArray(KEY_SELECTED_IDS);
        if (ids != null) {
            selectedIds = new HashSet();
            for (long id : ids) {
                selectedIds.add(Long.valueOf(id));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        recyclerView = (VerticalRecyclerView) view.findViewById(R.id.recycler_tags);
        recyclerView.applyAdapter(adapter);
        view.findViewById(R.id.tags_button_create).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new TagListLoadTask(this).execute();
    }

    @Override
    public void onStop() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (selectedIds != null) {
            putSelectedIds(outState, selectedIds.iterator(), selectedIds.size());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the tags with the current selection checked; ids of tags that no longer exist are
     * dropped from it by the adapter.
     */
    protected void showTags(List tags) {
        if (selectedIds == null) {
            selectedIds = new HashSet();
        }
        adapter.setItems(tags, selectedIds);
        boolean empty = tags.isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        View root = getView();
        if (root != null) {
            root.findViewById(android.R.id.empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ids (Long) of the checked tags.
     */
    public List getSelectedTagIds() {
        return new ArrayList(adapter.selectedTagIds);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tags_button_create:
                onCreateTag();
                startActivity(new Intent(getActivity(), TagsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Ids (Long) to check when neither the state nor the arguments hold a selection. Runs off the
     * UI thread.
     */
    protected abstract List getInitialSelectedIds();

    protected abstract int getLayoutId();

    /**
     * Called when the user asks to create a tag, before the tags screen opens.
     */
    protected abstract void onCreateTag();
}
