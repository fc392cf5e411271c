/*
 * Action mode callback that forwards creation, preparation and menu clicks to the selection
 * helper. When the mode ends, it first asks the adapter to redraw each entry of the helper's
 * selected set, read as a position, and only then lets the helper finish.
 */
package com.lanletix.bgmonitor.adapters;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Iterator;

final class SelectionCallback implements ActionMode.Callback {
   final SelectionHelper helper;

   SelectionCallback(SelectionHelper helper) {
      this.helper = helper;
   }

   public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
      return this.helper.onCreateActionMode(mode, menu);
   }

   public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      return this.helper.onPrepareActionMode(mode, menu);
   }

   public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      return this.helper.onActionItemClicked(mode, item);
   }

   public final void onDestroyActionMode(ActionMode mode) {
      Iterator iterator = this.helper.selectedIds.iterator();

      while(iterator.hasNext()) {
         // The stored Long values are used as adapter positions here.
         int position = ((Long)iterator.next()).intValue();
         this.helper.adapter.notifyItemChanged(position);
      }

      this.helper.onDestroyActionMode(mode);
   }
}
