/*
 * Handles the contextual action bar for a FoodListFragment's selection. The menu resource comes
 * from the owner. Share collects the selected foods from the owner's adapter and hands them to
 * IntentHelper, and delete passes the selected ids to the owner's onFoodsSelected. Handled items
 * are then passed on to SelectionHelper's onActionItemClicked, whose result is returned, while
 * unhandled ones return false.
 */
package com.lanletix.bgmonitor.fragments.food;

import android.app.Activity;
import android.view.ActionMode;
import android.view.MenuItem;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.SelectionHelper;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.EventAttribute;
import com.lanletix.bgmonitor.util.IntentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class FoodActionModeCallback extends SelectionHelper {
  final FoodListFragment owner;

  public FoodActionModeCallback(FoodListFragment fragment, Activity activity) {
    super(activity);
    owner = fragment;
  }

  @Override
  public final int getMenuResource() {
    return owner.getMenuResource();
  }

  @Override
  public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    final boolean handled;

    switch (item.getItemId()) {
      case R.id.menu_cab_food_share:
        AnalyticsHelper.trackEvent(AnalyticsEvent.Share, "Share", "Press", "Share foods",
            new EventAttribute("Number of foods", selectedIds.size()));
        List foods = new ArrayList<>();
        // Selected ids are used as adapter positions, so they must be read before the list
        // changes.
        for (Long position: (Set<Long>) selectedIds) {
          foods.add(owner.adapter.getItem(position.intValue()));
        }
        IntentHelper.shareEntries(owner.getContext(), foods);

        handled = true;
        break;
      case R.id.menu_cab_food_delete:
        owner.onFoodsSelected(selectedIds);

        handled = true;
        break;
      default:
        handled = false;
    }

    if (handled) {
      return super.onActionItemClicked(mode, item);
    } else {
      return false;
    }
  }
}
