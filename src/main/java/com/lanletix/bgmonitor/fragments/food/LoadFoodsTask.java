/*
 * A ProgressTask bound to food_content that runs the owner's loadFoods in the background, passing
 * itself as the task. On completion it fills the adapter, updates the empty state and calls
 * onFoodsLoaded, but only while the owner is still added.
 */
package com.lanletix.bgmonitor.fragments.food;

import android.support.v4.app.Fragment;

import com.lanletix.bgmonitor.ProgressTask;
import com.lanletix.bgmonitor.R;

import java.util.List;

final class LoadFoodsTask extends ProgressTask {
  final FoodListFragment owner;

  LoadFoodsTask(FoodListFragment owner, Fragment fragment) {
    super(fragment, R.id.food_content);
    this.owner = owner;
  }

  @Override
  protected final List doInBackground(Object... params) {
    return owner.loadFoods(this);
  }

  @Override
  public final void onPostExecute(Object object) {
    List items = (List)object;

    if (owner.isAdded()) {
      owner.adapter.setItems(items);
      owner.updateEmptyState(items.size());
      owner.onFoodsLoaded();
    }

    // super runs whether or not the owner is still added.
    super.onPostExecute(items);
  }
}
