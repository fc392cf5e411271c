/*
 * Sets a drawer row's label to the Pro-only string. It is the runnable DrawerAdapter passes to
 * ProUpgradeManager.checkProStatus as the first argument, ahead of the result callback.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.R;

final class DrawerProLabelRunnable implements Runnable {
    final DrawerAdapter adapter;
    final ViewHolder holder;

    DrawerProLabelRunnable(DrawerAdapter adapter2, ViewHolder viewHolder2) {
        adapter = adapter2;
        holder = viewHolder2;
    }

    public final void run() {
        // Skipped when the row has no label view.
        if (holder.secondaryText != null) {
            // Show 'Pro only' while the user doesn't have access to 'Pro'
            String secondaryLabel = adapter.activity.getString(R.string.label_pro_only);
            holder.secondaryText.setText(secondaryLabel);
        }
    }
}
