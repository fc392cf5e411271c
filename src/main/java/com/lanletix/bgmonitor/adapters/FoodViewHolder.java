/*
 * Holds the views of a food row and fills the name, carbs and notes from a Food. The image view is
 * only prepared here; FoodAdapter's background loading later supplies its bitmap and makes it
 * visible.
 */
package com.lanletix.bgmonitor.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Food;
import com.lanletix.bgmonitor.util.NumberUtils;

public class FoodViewHolder extends ItemHolder
{
    public TextView textName;
    public TextView textCarbs;
    public TextView textNotes;
    public ImageView imageView;

    final FoodAdapter foodAdapter;

    public FoodViewHolder(FoodAdapter aAdapter, View view)
    {
        super(aAdapter, view);
        foodAdapter = aAdapter;
        textName = (TextView) view.findViewById(R.id.food_listitem_text_name);
        textCarbs = (TextView) view.findViewById(R.id.food_listitem_text_carbs);
        textNotes = (TextView) view.findViewById(R.id.food_listitem_text_notes);
        imageView = (ImageView) view.findViewById(R.id.food_listitem_imageview_image);
    } // end constructor

    public void bindFood(Food food)
    {
        Context ctx = itemView.getContext();

        textName.setText(food.name);
        // The carbs value is formatted by NumberUtils, then placed into the grams-of-carbs suffix
        // resource.
        textCarbs.setText(ctx.getString(R.string.separator_suffix_gcarbs, NumberUtils.formatDecimal(food.carbs)));

        if (!TextUtils.isEmpty(food.notes))
        {
            textNotes.setVisibility(View.VISIBLE);
            textNotes.setText(food.notes);
        } // end if
        else
        {
            textNotes.setVisibility(View.GONE);
        } // end else

        // INVISIBLE keeps the image's space reserved while the bitmap loads, so the row keeps its
        // size when FoodAdapter later shows it. GONE removes the space for foods without an image.
        if (food.hasImage())
        {
            imageView.setVisibility(View.INVISIBLE);
        } // end if
        else
        {
            imageView.setVisibility(View.GONE);
        } // end else
    } // end method
} // end class
