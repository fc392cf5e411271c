/*
 * Background task that loads a food's stored bitmap by its database id. Back on the main thread,
 * it passes the bitmap to FoodAdapter.bindFoodImage along with the holder and food it was created
 * with.
 */
package com.lanletix.bgmonitor.adapters;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanletix.bgmonitor.database.FoodManager;
import com.lanletix.bgmonitor.models.Food;

final class FoodImageTask extends AsyncTask
{
    final FoodAdapter adapter;

    final Food food;
    final FoodViewHolder holder;

    FoodImageTask(FoodAdapter aAdapter, Food foodItem, FoodViewHolder foodHolder)
    {
        super();
        adapter = aAdapter;
        food = foodItem;
        holder = foodHolder;
    } // end constructor

    @Override
    protected final Object doInBackground(Object[] aParams)
    {
        // load the stored image of this food
        return FoodManager.loadFood(food.getDatabaseId()).getBitmap();
    } // end method

    @Override
    protected final void onPostExecute(Object aObj)
    {
        Bitmap bitmap = (Bitmap) aObj;
        super.onPostExecute(bitmap);
        // bindFoodImage sets the bitmap only when it is non-null, so a failed load leaves the
        // image view as it was.
        adapter.bindFoodImage(holder, food, bitmap);
    } // end method
} // end class
