/*
 * Receives the Pro check result for one drawer row and hands it to a runnable that relabels that
 * row.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.util.ProStatusCallback;

final class DrawerProCallback extends ProStatusCallback {
    final DrawerAdapter adapter;
    final ViewHolder holder;

    DrawerProCallback(DrawerAdapter adapter2, ViewHolder viewHolder2) {
        super();
        adapter = adapter2;
        holder = viewHolder2;
    }

    @Override
    protected final void onCheckComplete(boolean hasPro) {
        // The label is a view, so the update is posted through runOnUiThread instead of running on
        // the thread that reports the result.
        adapter.activity.runOnUiThread(new DrawerProLabelResultRunnable(this, hasPro));
    }
}
