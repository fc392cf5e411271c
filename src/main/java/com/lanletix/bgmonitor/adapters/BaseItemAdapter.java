/*
 * Base list adapter for items that are BaseEntity instances. Each item's database id serves as its
 * list item id and as the key for lookups.
 */
package com.lanletix.bgmonitor.adapters;

import com.lanletix.bgmonitor.models.BaseEntity;

public abstract class BaseItemAdapter extends ItemListAdapter
{
    @Override
    protected final long getItemId(Object item)
    {
        return ((BaseEntity) item).getDatabaseId();
    }

    public BaseItemAdapter(ItemCallback onItemCallback, SelectionHelper selHelper)
    {
        super(onItemCallback, selHelper);
    }

    /**
     * Looks up an item through findItem with an IdPredicate built from this adapter and the id.
     * The cast assumes every list item is a BaseEntity.
     */
    public final BaseEntity findById(long id)
    {
        return (BaseEntity) findItem(new IdPredicate(this, id));
    }
}
