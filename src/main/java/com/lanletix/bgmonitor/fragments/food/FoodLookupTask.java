/*
 * Replaces a chosen search result with its catalog food, looked up by apiId off the main thread,
 * and keeps the original when no catalog food is found. onPreExecute shows the progress layout on
 * the main thread before the lookup. On completion the layout is hidden and the result goes to the
 * owner's onFoodSelected, but only while the fragment is still added.
 */
package com.lanletix.bgmonitor.fragments.food;

import android.os.AsyncTask;
import android.view.View;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.FoodManager;
import com.lanletix.bgmonitor.models.Food;

final class FoodLookupTask extends AsyncTask {
  final FoodApiSearchFragment owner;

  FoodLookupTask(FoodApiSearchFragment fragment) {
    owner = fragment;
  }

  @Override
  protected final Food doInBackground(Object[] params) {
    // Only the first parameter is read.
    Food originFood = ((Food[]) params)[0];
    Food catalogFood = FoodManager.getCatalogFood(originFood.apiId);
    return catalogFood != null ? catalogFood : originFood;
  }

  @Override
  protected final void onPostExecute(Object object) {
    Food result = (Food) object;
    super.onPostExecute(result);

    if (owner.isAdded()) {
      owner.getView().findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
      owner.onFoodSelected(result);
    }
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();

    owner.getView().findViewById(R.id.progressbar_layout).setVisibility(View.VISIBLE);
  }
}
