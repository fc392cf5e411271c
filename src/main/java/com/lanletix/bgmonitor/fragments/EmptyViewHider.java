package com.lanletix.bgmonitor.fragments;

/**
 * Hides the tag list's empty view, so that only the pro overlay shows for users without pro.
 */
final class EmptyViewHider implements Runnable {
    final TagsLoadCallback callback;

    EmptyViewHider(TagsLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.rootView.findViewById(android.R.id.empty).setVisibility(android.view.View.GONE);
    }
}
