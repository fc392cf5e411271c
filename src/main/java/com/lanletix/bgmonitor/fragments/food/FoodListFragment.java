/*
 * Base for the food lists shown under a FoodFragment pager. onCreateView builds the adapter and
 * its action-mode callback. reloadFoods runs LoadFoodsTask, which calls the subclass's loadFoods
 * off the main thread and then fills the adapter, updates the empty state and calls onFoodsLoaded.
 * A clicked food is either returned to ChooseFoodActivity or opened in the editor with request
 * code 0, and a RESULT_OK for that code reaches handleFoodResult. The running load task is
 * cancelled in onStop.
 */
package com.lanletix.bgmonitor.fragments.food;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.ChooseFoodActivity;
import com.lanletix.bgmonitor.adapters.FoodAdapter;
import com.lanletix.bgmonitor.adapters.ItemCallback;
import com.lanletix.bgmonitor.fragments.BaseFragment;
import com.lanletix.bgmonitor.fragments.overview.FoodFragment;
import com.lanletix.bgmonitor.models.Food;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.EventAttribute;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.views.BgRecyclerView;

import java.util.List;
import java.util.Set;

public abstract class FoodListFragment extends BaseFragment implements ItemCallback {
  /**
   * Created in onCreateView, so it is null until the view exists.
   */
  protected FoodAdapter adapter;
  /**
   * Latest LoadFoodsTask, kept so that a reload or onStop can cancel it.
   */
  protected AsyncTask loadTask;

  private FoodActionModeCallback actionCallback;

  /**
   * Decides whether a clicked food is returned to the caller or opened in the editor.
   */
  private boolean startedToChooseFood;
  public BgRecyclerView recyclerView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    // Saved state takes precedence over arguments, and the flag defaults to false when neither
    // holds it.
    if (savedInstanceState != null) {
      restoreState(savedInstanceState);
    } else if (args != null) {
      restoreState(args);
    }
  }

  private void restoreState(Bundle savedInstanceState) {
    startedToChooseFood = savedInstanceState.getBoolean("is_started_to_choose_food", false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_food_list, container, false);

    recyclerView = (BgRecyclerView) v.findViewById(R.id.recycler_food);

    actionCallback = new FoodActionModeCallback(this, getActivity());
    adapter = new FoodAdapter(this, actionCallback, isSearchable());
    recyclerView.applyAdapter(adapter);

    return v;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean("is_started_to_choose_food", startedToChooseFood);
    super.onSaveInstanceState(outState);
  }

  protected boolean isSearchable() {
    return false;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The overlay is removed before super runs, and the view must be a ViewGroup that directly
    // contains it.
    if (!showProOverlay()) {
      // Remove the Pro Overlay Layout if it's not needed.
      ViewGroup parent = (ViewGroup) view;
      parent.removeView(view.findViewById(R.id.pro_overlay_layout));
    }

    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a RESULT_OK with request code 0, the code that launchFoodEditor uses, reaches
    // handleFoodResult; every result still goes to super.
    switch (resultCode) {
      case Activity.RESULT_OK:
        switch (requestCode) {
          case 0:
            handleFoodResult(data);
            break;
        }
      default:
        break;
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  protected void handleFoodResult(Intent data) {}

  @Override
  public void onStop() {
    if (loadTask != null) {
      loadTask.cancel(true);
    }

    super.onStop();
  }

  protected final void reloadFoods() {
    // Any selection ends first, because selected ids are adapter positions that a new list would
    // no longer match.
    actionCallback.finishMode();

    if (loadTask != null) {
      loadTask.cancel(true);
    }
    // this is passed twice: once as the owner whose loadFoods runs, and once as the fragment
    // ProgressTask works with.
    loadTask = new LoadFoodsTask(this, this).execute();
  }

  // Called asynchronously.
  protected abstract List loadFoods(AsyncTask task);
  // Called synchronously.
  protected abstract void onFoodsLoaded();

  protected void onFoodsSelected(Set selectedFoods) {}

  @Override
  public void onItemClicked(Object item) {
    onFoodSelected((Food) item);
  }

  protected final void onFoodSelected(Food food) {
    // In choose mode the pager page is recorded for analytics, but the food is returned only when
    // the parent's chooseFood flag is set.
    if (startedToChooseFood) {
      final FoodFragment fragment = (FoodFragment) getParentFragment();

      AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Food", "Press", "Food - choose food",
          new EventAttribute("Food chosen from", fragment.viewPager.getCurrentItem()));

      if (fragment.chooseFood) {
        // Return the chosen food to the calling activity.
        final ChooseFoodActivity activity = (ChooseFoodActivity) fragment.getActivity();

        Intent result = new Intent();
        result.putExtra("food", food);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
      }
    } else {
      // Deleting the food from the editor is left to this fragment.
      Intent intent = IntentHelper.createEditFoodIntent(getContext(), food);
      // When no edit intent can be built, the click does nothing.
      if (intent != null) {
        intent.putExtra("editfood_parent_handles_delete", true);
        launchFoodEditor(food, intent);
      }
    }
  }

  protected void launchFoodEditor(Food originFood, Intent editFoodIntent) {
    startActivityForResult(editFoodIntent, 0);
  }

  protected final void updateEmptyState(int count) {
    // For example, a count of 0 hides the recycler and shows the empty view, and any other count
    // does the reverse.
    final int recyclerVisibility = (count != 0 ? View.VISIBLE : View.GONE);
    final int emptyVisibility = (count != 0 ? View.GONE : View.VISIBLE);
    recyclerView.setVisibility(recyclerVisibility);
    final View defaultView = getView();
    // The recycler's visibility is set even without a root view, but the empty views are updated
    // only when getView returns one.
    if (defaultView != null) {
      defaultView.findViewById(android.R.id.empty).setVisibility(emptyVisibility);

      ImageView empty = (ImageView) defaultView.findViewById(R.id.food_image_empty);
      empty.setImageResource(getEmptyImageResource());
      TextView text = (TextView) defaultView.findViewById(R.id.food_text_empty);
      text.setText(getEmptyTextResource());
      final TextView subtitle =
          (TextView) defaultView.findViewById(R.id.food_text_empty_subtitle);
      final int subtitleText = getEmptySubtitleResource();
      // -1 is the "no subtitle" value, which hides the subtitle instead of setting its text.
      if (subtitleText != -1) {
        subtitle.setText(subtitleText);
        subtitle.setVisibility(View.VISIBLE);
      } else {
        subtitle.setVisibility(View.GONE);
      }
    }
  }
  
  protected abstract int getEmptyImageResource();
  protected abstract int getEmptyTextResource();
  protected abstract int getEmptySubtitleResource();
  protected abstract int getMenuResource();
  protected abstract boolean showProOverlay();
  public abstract void onSearchQueryChanged(String query, boolean submitting);

  protected final View getSnackbarParent() {
    final FoodFragment fragment = (FoodFragment) getParentFragment();
    final View parent;
    // In choose mode the snackbar anchors in the parent fragment's coordinator; otherwise it
    // anchors in the activity's overview coordinator.
    if (fragment.chooseFood) {
      parent = fragment.getView()
              .findViewById(R.id.choose_food_coordinator);
    } else {
      parent = fragment.getActivity().findViewById(R.id.overview_coordinator);
    }
    return parent;
  }
}
