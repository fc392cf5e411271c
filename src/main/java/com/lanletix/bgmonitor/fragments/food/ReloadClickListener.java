/*
 * Undo action for the food-deletion snackbar, which reloads the list from the database, where
 * foods removed only from the adapter are still stored.
 */
package com.lanletix.bgmonitor.fragments.food;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
  final FoodDatabaseFragment owner;

  ReloadClickListener(FoodDatabaseFragment fragment) {
    owner = fragment;
  }

  @Override
  public final void onClick(View v) {
    owner.reloadFoods();
  }
}
