/*
 * Adapts a food list for a RecyclerView. A constructor flag chooses plain or search-result rows,
 * and food images load on background tasks. Only foods that have an image get a load task:
 * createLoadTask starts a FoodImageTask, and image values reach bindFoodImage both from that task
 * and through applyCachedValue. FoodFilter reads allFoods and currentQuery, then writes back
 * through updateItems with replaceAllFoods false, so filtering narrows the shown items while
 * keeping the full list.
 */
package com.lanletix.bgmonitor.adapters;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Food;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Food list with text filtering and images that load in the background. allFoods holds the
 * full food list the filter searches, and it is refreshed after every change that replaces, adds,
 * inserts or removes items.
 */
public final class FoodAdapter extends BaseItemAdapter implements Filterable
{
    /**
     * Fixed at construction. When set, every row uses view type 1, the search-result layout;
     * otherwise every row uses type 0.
     */
    private final boolean searchResults;

    List allFoods;
    /**
     * The last query FoodFilter published. The filter skips replacing the shown items when a new
     * query equals this one.
     */
    CharSequence currentQuery;

    @Override
    protected final void onItemInserted(int aPosition, Object aItem)
    {
        Food item = (Food) aItem;
        super.onItemInserted(aPosition, item);
        // A fresh copy of items is taken so that later changes to the shown list do not alter the
        // filter's source list.
        allFoods = items == null ? new ArrayList() : new ArrayList(items);
    } // end method

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, Object aItem)
    {
        Food item = (Food) aItem;
        FoodViewHolder foodHolder = (FoodViewHolder) holder;
        foodHolder.bindFood(item);
    } // end method

    @Override
    protected final void applyCachedValue(RecyclerView.ViewHolder holder, Object item, Object value)
    {
        FoodViewHolder foodHolder = (FoodViewHolder) holder;
        Food food = (Food) item;
        bindFoodImage(foodHolder, food, value);
    } // end method

    @Override
    protected final int getItemViewType(Object aItem)
    {
        int itemType;
        if (searchResults)
        {
            itemType = 1;
        } // end if
        else
        {
            itemType = 0;
        } // end else
        return itemType;
    } // end method

    @Override
    protected final AsyncTask createLoadTask(RecyclerView.ViewHolder aHolder, Object aItem)
    {
        FoodViewHolder foodHolder = (FoodViewHolder) aHolder;
        Food food = (Food) aItem;
        FoodImageTask loadTask = new FoodImageTask(this, food, foodHolder);
        // Starts the task at once with no parameters. AsyncTask.execute returns the same task,
        // which is handed back to the caller.
        return loadTask.execute();
    } // end method

    @Override
    protected final boolean needsAsyncLoad(Object item)
    {
        Food food = (Food) item;
        // Foods without an image get no load task, so their image view stays gone as bindFood set
        // it.
        return food.hasImage();
    } // end method

    public FoodAdapter(ItemCallback onItemCallback, SelectionHelper selHelper, boolean aSearchResults)
    {
        super(onItemCallback, selHelper);
        searchResults = aSearchResults;
        allFoods = new ArrayList();
        currentQuery = "";
    } // end constructor

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType)
        {
            case 0:
            {
                View view = inflater.inflate(R.layout.listitem_food, parent, false);
                viewHolder = new FoodViewHolder(this, view);
                break;
            } // end case
            case 1:
            {
                View view = inflater.inflate(R.layout.listitem_food_search_result, parent, false);
                viewHolder = new FoodSearchResultViewHolder(this, view);
                break;
            } // end case
            default:
                // Any view type other than 0 or 1 falls back to the base adapter's holder.
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        } // end switch
        return viewHolder;
    } // end method

    // replacing the items also replaces the unfiltered list used by the filter
    @SuppressLint("MissingSuperCall")
    @Override
    public final void setItems(List aItems)
    {
        updateItems(aItems, true);
    } // end method

    /**
     * Outside callers pass true through setItems. FoodFilter passes false, so filter results
     * replace only the shown items and never the unfiltered list.
     */
    void updateItems(List aItems, boolean replaceAllFoods)
    {
        if (replaceAllFoods)
        {
            // A null list gives an empty allFoods, so FoodFilter can always iterate it.
            allFoods = aItems == null ? new ArrayList() : new ArrayList(aItems);
        } // end if
        super.setItems(aItems);
    } // end method

    @Override
    protected final void onItemsAdded(Collection aItems)
    {
        super.onItemsAdded(aItems);
        allFoods = items == null ? new ArrayList() : new ArrayList(items);
    } // end method

    @Override
    protected final void onItemsRemoved(Collection aItems)
    {
        super.onItemsRemoved(aItems);
        allFoods = items == null ? new ArrayList() : new ArrayList(items);
    } // end method

    @Override
    public final Filter getFilter()
    {
        // A new filter is returned on each call. Filters share state only through this adapter's
        // allFoods and currentQuery.
        return new FoodFilter(this);
    } // end method

    @Override
    protected final boolean isAsyncLoadEnabled()
    {
        // Turns on background loading, which needsAsyncLoad then limits per food to those with an
        // image.
        return true;
    } // end method

    protected final void bindFoodImage(FoodViewHolder holder, Food food, Object value)
    {
        // Runs the base handling first. A null bitmap leaves the image view as bindFood set it,
        // which is invisible for a food with an image.
        super.applyCachedValue(holder, food, value);
        if (value != null)
        {
            ImageView imageView = holder.imageView;
            Bitmap imageBitmap = (Bitmap) value;
            imageView.setImageBitmap(imageBitmap);
            imageView.setVisibility(View.VISIBLE);
        } // end if
    } // end method
} // end class
