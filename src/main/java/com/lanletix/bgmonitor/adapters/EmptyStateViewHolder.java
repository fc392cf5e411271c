/*
 * Holds the empty-state row; binding sets nothing, so the inflated layout shows unchanged.
 */
package com.lanletix.bgmonitor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class EmptyStateViewHolder extends RecyclerView.ViewHolder {
    public EmptyStateViewHolder(View itemView) {
        super(itemView);
    }
    public static void bindEmptyState() {
    }
}
