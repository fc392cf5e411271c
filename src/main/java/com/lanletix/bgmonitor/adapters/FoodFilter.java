/*
 * Filters FoodAdapter's full food list by a case-insensitive substring match on food names.
 * performFiltering reads allFoods and builds the matches. publishResults hands them to updateItems
 * without replacing allFoods, then records the query.
 */
package com.lanletix.bgmonitor.adapters;

import android.text.TextUtils;
import android.widget.Filter;

import com.lanletix.bgmonitor.models.Food;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class FoodFilter extends Filter
{
    final FoodAdapter adapter;

    FoodFilter(FoodAdapter aAdapter)
    {
        super();
        adapter = aAdapter;
    } // end constructor

    @Override
    protected final FilterResults performFiltering(CharSequence constraint)
    {
        FilterResults results = new FilterResults();
        // An empty or null query returns allFoods itself, not a copy, as the result.
        if (TextUtils.isEmpty(constraint))
        {
            results.values = adapter.allFoods;
            results.count = adapter.allFoods.size();
        } // end if
        else
        {
            List filterList = new ArrayList();
            Iterator foodsIterator = adapter.allFoods.iterator();
            while (foodsIterator.hasNext())
            {
                Food food = (Food) foodsIterator.next();
                // Both the name and the query are lowercased with the default locale. For example,
                // query "app" matches a food named "Apple Pie".
                if (food.name.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                {
                    filterList.add(food);
                } // end if
            } // end while
            results.values = filterList;
            results.count = filterList.size();
        } // end else
        return results;
    } // end method

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results)
    {
        List foundFoods = (List) results.values;
        // only update the shown items when the query has changed
        if (!adapter.currentQuery.equals(constraint))
        {
            adapter.updateItems(foundFoods, false);
        } // end if
        // The query is recorded whether or not the items changed, so the next publish compares
        // against the latest query.
        adapter.currentQuery = constraint;
    } // end method
} // end class
