/*
 * Base for list selection: a long press opens an action mode and toggles the pressed row, and
 * while any row is selected a plain click toggles rows instead of opening them. Each toggle flips
 * the view's activated state and reports the position through onItemCheckedStateChanged.
 */
package com.lanletix.bgmonitor.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanletix.bgmonitor.listeners.SelectionActionModeCallback;

public abstract class SelectionHelper extends SelectionActionModeCallback {
   protected final Activity activity;
   RecyclerView.Adapter adapter;

   public SelectionHelper(Activity activity) {
      this.activity = activity;
   }

   public final boolean handleItemClick(View view, int position) {
      boolean result;
      if(this.selectedIds.size() > 0) {
         this.toggleItemActivated(view, position);
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public final boolean startSelection(View view, int position) {
      // The action mode starts only for the first selected row; later long presses just toggle.
      if(this.selectedIds.size() == 0) {
         this.activity.startActionMode(new SelectionCallback(this));
      }

      this.toggleItemActivated(view, position);
      return true;
   }

   private void toggleItemActivated(View view, int position) {
      boolean activated;
      if(!view.isActivated()) {
         activated = true;
      } else {
         activated = false;
      }

      view.setActivated(activated);
      // The position is passed as both position and id, matching how the selected set is read back
      // as positions.
      this.onItemCheckedStateChanged(null, position, position, activated);
   }
}
