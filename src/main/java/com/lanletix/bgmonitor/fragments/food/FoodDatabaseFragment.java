/*
 * Lists every food stored in the local database, sorted by name, and filters that loaded list as
 * the user types. The list is reloaded on resume only when RefreshTracker reports food data as
 * stale. Deleting, whether from the selection menu or reported back by the editor, removes foods
 * from the adapter at once but leaves the database delete to UndoDeleteCallback. Meanwhile the
 * snackbar's undo action, ReloadClickListener, restores the list by reloading it.
 */
package com.lanletix.bgmonitor.fragments.food;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.RefreshTracker;
import com.lanletix.bgmonitor.database.FoodDatabase;
import com.lanletix.bgmonitor.database.FoodManager;
import com.lanletix.bgmonitor.database.SelectQuery;
import com.lanletix.bgmonitor.fragments.overview.FoodFragment;
import com.lanletix.bgmonitor.models.Food;
import com.lanletix.bgmonitor.util.NumberUtils;
import com.lanletix.bgmonitor.util.SnackbarUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class FoodDatabaseFragment extends FoodListFragment {
  private RefreshTracker refreshTracker;

  /**
   * Reads every row of the foods table, ordered by name without regard to case.
   */
  private final SelectQuery foodsQuery =
      new SelectQuery("foods", FoodDatabase.foodColumns,
          "name COLLATE NOCASE ASC");

  public static FoodDatabaseFragment newInstance(boolean startedToChooseFood) {
    FoodDatabaseFragment fragment = new FoodDatabaseFragment();

    // Apply arguments
    Bundle args = new Bundle();
    args.putBoolean("is_started_to_choose_food", startedToChooseFood);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    refreshTracker = new RefreshTracker();
  }

  @Override
  public final void onActivityResumed(boolean recreated) {
    super.onActivityResumed(recreated);

    // onFoodsLoaded marks food as refreshed, so a resume after that skips the reload until the
    // tracker reports stale again.
    if (refreshTracker.isFoodStale()) {
      reloadFoods();
    }
  }

  @Override
  protected final void handleFoodResult(Intent data) {
    if (data != null && adapter != null) {
      // The default of -1 means the editor reported no deletion.
      long removedFoodId = data.getLongExtra("editfood_deleted_food_id",
          -1);
      if (removedFoodId != -1) {
        // The editor deleted the food; remove it here so the deletion can be
        // undone from the snackbar.
        Food food = (Food) adapter.findById(removedFoodId);
        if (food != null) {
          Set delete = new HashSet(1);
          delete.add(food);
          deleteFoods(delete);
        }
      }
    }

    super.handleFoodResult(data);
  }

  @Override
  protected final List loadFoods(AsyncTask task) {
    return FoodManager.listFoods(foodsQuery);
  }

  @Override
  protected final void onFoodsLoaded() {
    final FoodFragment fragment = (FoodFragment) getParentFragment();

    // queries[1] is reset, and the field is then set to that same empty string. For this class the
    // page test below is true when the pager's current item is 1, and the field is touched only if
    // it still holds text.
    fragment.queries[1] = "";
    // Clear the search field when the page that this list belongs to is shown.
    final int currentPage = fragment.viewPager.getCurrentItem();
    final boolean oppositePage =
        (((Object) this instanceof FoodApiSearchFragment && currentPage == 0) ||
        (this instanceof FoodDatabaseFragment && currentPage == 1));
    if (oppositePage &&
        !TextUtils.isEmpty(fragment.searchEditText.getText())) {
      fragment.searchEditText.setText(fragment.queries[1]);
    }

    refreshTracker.markRefreshed("food");
  }

  @Override
  public final void onSearchQueryChanged(String newQuery, boolean submitting) {
    // Typing filters the already loaded list through the adapter's filter; submitted queries are
    // ignored here.
    if (!submitting) {
      adapter.getFilter().filter(newQuery);
    }
  }

  @Override
  protected final void onFoodsSelected(Set selectedFoods) {
    // Each id is an adapter position and is turned into its Food before anything is removed.
    Set foods = new HashSet();
    Iterator iterator = selectedFoods.iterator();
    while (iterator.hasNext()) {
      Long foodId = (Long) iterator.next();
      Food food = (Food) adapter.getItem(foodId.intValue());
      foods.add(food);
    }
    deleteFoods(foods);
  }

  private void deleteFoods(Set foods) {
    // Foods are removed from the adapter only. The empty state follows the remaining count, so
    // deleting the last food shows the empty view right away.
    adapter.removeItems(foods);
    updateEmptyState(adapter.getDataCount());

    // Show a snackbar with an Undo button; the foods are deleted once it is dismissed.
    final int count = foods.size();
    // For example, deleting 3 foods formats the deletion plural with the count 3.
    final String foodCount = NumberUtils.getPluralString(R.plurals.deletion, count,
        new Object[] {Integer.valueOf(count)});
    final Snackbar snackbar = SnackbarUtils.makeSnackbar(getContext(), getSnackbarParent(),
        foodCount, R.string.menu_undo,
        new ReloadClickListener(this));
    snackbar.addCallback(new UndoDeleteCallback(this, foods))
            .show();
  }

  @Override
  protected final boolean showProOverlay() {
    return false;
  }

  @Override
  protected final int getEmptyImageResource() {
    return R.drawable.ic_local_pizza_white_24dp;
  }

  @Override
  protected final int getEmptyTextResource() {
    return R.string.food_empty;
  }

  @Override
  protected final int getEmptySubtitleResource() {
    // -1 tells updateEmptyState to hide the subtitle.
    return -1;
  }

  @Override
  protected final int getMenuResource() {
    return R.menu.menu_cab_food_database;
  }
}
