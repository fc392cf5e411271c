/*
 * Checkable tag list with a clearable header that summarizes the selected tags. The selection is a
 * set of tag database ids. setItems replaces both the tags and the selection, then drops ids that
 * have no tag in the new list. bindItem checks a row when its tag id is in the set. bindHeader
 * shows either the none-selected text or the names of the selected tags in list order.
 */
package com.lanletix.bgmonitor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Tag;
import com.lanletix.bgmonitor.util.ItemListUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class TagAdapter extends HeaderAdapter
{
    /**
     * Holds Long database ids; removeMissingTags casts each element to Long and matches it against
     * tag ids with equals.
     */
    public HashSet selectedTagIds;

    public TagAdapter()
    {
        // Constructed with no item callback or selection helper; the checked state lives in
        // selectedTagIds.
        super(null, null);
        selectedTagIds = new HashSet();
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, Object aItem)
    {
        TagHolder tagHolder = (TagHolder) holder;
        Tag tag = (Tag) aItem;
        tagHolder.tagName.setText(tag.name);
        tagHolder.checkBox.setChecked(selectedTagIds.contains(tag.getDatabaseId()));
        tagHolder.swatch.setColor(tag.color);
        tagHolder.tagCount.setText(tag.getTaggedCountText());
    } // end method

    @Override
    protected final int getItemViewType(Object aItem)
    {
        return 0;
    } // end method

    public final void setItems(List aItems, HashSet selTagIds)
    {
        super.setItems(aItems);
        if (selTagIds == null)
        {
            // A null selection becomes an empty set, so the code that follows can use it without
            // null checks.
            selTagIds = new HashSet();
        } // end if
        // The caller's set is kept, not copied, so removeMissingTags also removes ids from the
        // caller's set.
        selectedTagIds = selTagIds;
        removeMissingTags(aItems);
    } // end method

    // drops selected ids whose tag is no longer in the list
    private void removeMissingTags(List aTagList)
    {
        // An empty tag list clears the whole selection. The scan below needs a nonempty list,
        // because it removes an id only after reaching the last index.
        if (aTagList.size() == 0)
        {
            selectedTagIds.clear();
        } // end if
        else
        {
            Iterator iterator = selectedTagIds.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                } // end if

                // Each selected id is compared with the tags in order. For example, with tags [4,
                // 7] and selection {7, 9}: 7 matches at index 1 and stays, while 9 reaches index 1
                // without a match and is removed.
                Long selTagId = (Long) iterator.next();
                int i = 0;
                do
                {
                    if (i >= aTagList.size())
                    {
                        break;
                    } // end if

                    Tag tag = (Tag) aTagList.get(i);
                    if (tag.getDatabaseId().equals(selTagId))
                    {
                        break;
                    } // end if

                    if (i == aTagList.size() - 1)
                    {
                        // Removal goes through the iterator, which HashSet allows during its own
                        // iteration.
                        iterator.remove();
                    } // end if
                    ++i;
                }
                while (true);
            }
            while (true);
        } // end else
    } // end method

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType)
        {
            case 0:
            {
                View view = inflater.inflate(R.layout.listitem_tag_checkable, parent, false);
                viewHolder = new TagHolder(this, view);
                break;
            } // end case
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        } // end switch
        return viewHolder;
    } // end method

    @Override
    protected final RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent)
    {
        RecyclerView.ViewHolder headerHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_clearable_header, parent, false);
        // The header uses the clearable header layout, and its text is filled later by bindHeader.
        headerHolder = new ClearableHeaderHolder(this, view);
        return headerHolder;
    } // end method

    @Override
    protected final void bindHeader(RecyclerView.ViewHolder holder)
    {
        ClearableHeaderHolder clearableHeaderHolder = (ClearableHeaderHolder) holder;
        Context ctx = clearableHeaderHolder.itemView.getContext();
        String tagsSelected;
        if (selectedTagIds.isEmpty())
        {
            tagsSelected = ctx.getString(R.string.tags_noneselected);
        } // end if
        else
        {
            tagsSelected = buildSelectedTagsText();
        } // end else
        clearableHeaderHolder.headerText.setText(tagsSelected);
    } // end method

    @Override
    protected final String getHeaderTitle(Context aContext)
    {
        // There is no static title; the header text comes from bindHeader and depends on the
        // current selection.
        return null;
    } // end method

    /**
     * Collects the selected tags in item order and joins their names with ItemListUtils. items
     * must already be set. The loop stops once it has found as many tags as there are selected
     * ids. For example, with 2 selected ids among 50 tags, it stops at the second match. Selected
     * ids with no tag in items make it scan the whole list.
     */
    public final String buildSelectedTagsText()
    {
        List selTags = new ArrayList();
        Iterator itemsIterator = items.iterator();
        do
        {
            if (!itemsIterator.hasNext())
            {
                break;
            } // end if
            Tag tag = (Tag) itemsIterator.next();
            if (selectedTagIds.contains(tag.getDatabaseId()))
            {
                selTags.add(tag);
            } // end if
            if (selTags.size() == selectedTagIds.size())
            {
                break;
            } // end if
        }
        while (true);
        return ItemListUtils.joinNames(selTags);
    } // end method
} // end class
