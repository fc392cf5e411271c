package com.lanletix.bgmonitor.fragments;

/**
 * Hides the tag list's empty view and shows the page's pro overlay, so that only the overlay shows
 * for users without pro. The activity's own overlay check can run before the page exists.
 */
final class EmptyViewHider implements Runnable {
    final TagsLoadCallback callback;

    EmptyViewHider(TagsLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.rootView.findViewById(android.R.id.empty).setVisibility(android.view.View.GONE);
        this.callback.rootView.findViewById(com.lanletix.bgmonitor.R.id.pro_overlay_layout).setVisibility(android.view.View.VISIBLE);
    }
}
