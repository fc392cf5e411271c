/*
 * Searches foods through FoodManager.searchFoods with the last submitted query, starting with an
 * empty query as soon as the view is created. Clicking a result runs FoodLookupTask, which may
 * swap the result for a catalog food before FoodListFragment.onFoodSelected returns it or opens
 * the editor with extras that mark it as a search result. A saved result shows a snackbar. Both
 * the lookup task and the load task are cancelled in onStop, and the Pro overlay is kept, with its
 * visibility set from ProUpgradeManager.
 */
package com.lanletix.bgmonitor.fragments.food;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.FoodManager;
import com.lanletix.bgmonitor.models.Food;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.ProUpgradeManager;
import com.lanletix.bgmonitor.views.ProOverlayLayout;

import java.util.List;

public final class FoodApiSearchFragment extends FoodListFragment {
  /**
   * Latest lookup task, kept so onStop can cancel it.
   */
  private AsyncTask searchTask;
  private String query;

  public static FoodApiSearchFragment newInstance(boolean startedToChooseFood) {
    FoodApiSearchFragment fragment = new FoodApiSearchFragment();

    // Apply arguments
    Bundle args = new Bundle();
    args.putBoolean("is_started_to_choose_food", startedToChooseFood);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Stays empty until a query is submitted, so the first load from onViewCreated searches with
    // "".
    query = "";
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    final ProOverlayLayout proOverlay =
        (ProOverlayLayout) view.findViewById(R.id.pro_overlay_layout);
    proOverlay.setAnalyticsUpgradeOpenedFromLabel("Food API list");
    // The activity sets the overlay only on resume, before this page exists; match it here.
    proOverlay.setVisibility(ProUpgradeManager.isPro() ? View.GONE : View.VISIBLE);

    return view;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    reloadFoods();
  }

  @Override
  protected final void handleFoodResult(Intent data) {
    AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Food", "Created",
        "Food - saved search result");
    Snackbar.make(getSnackbarParent(),
        getString(R.string.food_saved_search_result), Snackbar.LENGTH_LONG).show();

    super.handleFoodResult(data);
  }

  @Override
  public final void onStop() {
    if (searchTask != null) {
      searchTask.cancel(true);
    }

    super.onStop();
  }

  @Override
  protected final List loadFoods(AsyncTask task) {
    return FoodManager.searchFoods(task, query);
  }

  @Override
  protected final void onFoodsLoaded() {}

  @Override
  public final void onSearchQueryChanged(String newQuery, boolean submitting) {
    // Only a submitted query that differs from the current one starts a new search; typing without
    // submitting, and resubmitting the same text, change nothing.
    if (submitting && !query.equals(newQuery)) {
      query = newQuery;

      if (loadTask != null) {
        loadTask.cancel(true);
      }
      reloadFoods();
    }
  }

  @Override
  public final void onItemClicked(Object item) {
    Food food = (Food) item;
    searchTask = new FoodLookupTask(this).execute(new Food[] {food});
  }

  @Override
  protected final void launchFoodEditor(Food originFood, Intent editFoodIntent) {
    // The editor is told that back cancels and is given the origin food before the base class
    // starts it with request code 0.
    editFoodIntent.putExtra("editfood_back_button_cancels", true);
    editFoodIntent.putExtra("editfood_food", originFood);
    
    super.launchFoodEditor(originFood, editFoodIntent);
  }

  @Override
  protected final boolean isSearchable() {
    return true;
  }

  @Override
  protected final boolean showProOverlay() {
    // Returning true keeps the pro_overlay_layout, which FoodListFragment.onViewCreated would
    // otherwise remove.
    return true;
  }

  @Override
  protected final int getEmptyImageResource() {
    return R.drawable.ic_search_black_24dp;
  }

  @Override
  protected final int getEmptyTextResource() {
    return R.string.food_api_empty;
  }

  @Override
  protected final int getEmptySubtitleResource() {
    return R.string.food_api_empty_subtitle;
  }

  @Override
  protected final int getMenuResource() {
    return R.menu.menu_cab_food_api;
  }
}
