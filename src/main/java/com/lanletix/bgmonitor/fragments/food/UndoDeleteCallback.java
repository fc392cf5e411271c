/*
 * Finishes a deferred food deletion when its snackbar goes away: unless the undo action dismissed
 * it, each food in the set is deleted from the database by its database id, making the
 * adapter-only removal final.
 */
package com.lanletix.bgmonitor.fragments.food;

import android.support.design.widget.Snackbar;

import com.lanletix.bgmonitor.database.FoodManager;
import com.lanletix.bgmonitor.models.Food;

import java.util.Iterator;
import java.util.Set;

final class UndoDeleteCallback extends Snackbar.Callback {
  final FoodDatabaseFragment owner;
  final Set foods;

  UndoDeleteCallback(FoodDatabaseFragment fragment, Set foodSet) {
    owner = fragment;
    foods = foodSet;
  }

  @Override
  public final void onDismissed(Snackbar snackbar, int event) {
    // Event 1 means the undo action was pressed.
    if (event != DISMISS_EVENT_ACTION) {
      // Any other dismissal, such as a timeout or a swipe, commits the deletion.
      Iterator iterator = foods.iterator();
      while (iterator.hasNext()) {
        Food deleteFood = (Food) iterator.next();
        FoodManager.deleteFood(deleteFood.getDatabaseId());
      }
    }
  }
}
