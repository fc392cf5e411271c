/*
 * Search-result row for foods that shows only the name and the optional notes. Its binding
 * replaces FoodViewHolder's, so the carbs and image views are left untouched.
 */
package com.lanletix.bgmonitor.adapters;

import android.text.TextUtils;
import android.view.View;

import com.lanletix.bgmonitor.models.Food;

public final class FoodSearchResultViewHolder extends FoodViewHolder
{
    final FoodAdapter searchAdapter;

    public FoodSearchResultViewHolder(FoodAdapter aAdapter, View view)
    {
        super(aAdapter, view);
        searchAdapter = aAdapter;
    } // end constructor

    @Override
    public final void bindFood(Food aFood)
    {
        textName.setText(aFood.name);
        // Empty notes hide their view, so the row shows just the name.
        if (!TextUtils.isEmpty(aFood.notes))
        {
            textNotes.setVisibility(View.VISIBLE);
            textNotes.setText(aFood.notes);
        } // end if
        else
        {
            textNotes.setVisibility(View.GONE);
        } // end else
    } // end method
} // end class
