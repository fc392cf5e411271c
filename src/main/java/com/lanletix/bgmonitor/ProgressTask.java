/*
 * AsyncTask base that swaps content for a progress view only when the work outlasts a short delay.
 * onPreExecute starts a ProgressTimer; if it finishes before the task does, it shows the progress
 * view and hides the content. Either completion path cancels the timer and hides the progress
 * view. On success the content becomes VISIBLE; on cancel it goes back to the visibility captured
 * at construction. Views from failed lookups are null and are skipped.
 */
package com.lanletix.bgmonitor;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class ProgressTask extends AsyncTask {

    View progressView;
    View contentView;
    private int contentVisibility;
    private ProgressTimer timer;

    private ProgressTask(View progressView, View contentView) {
        this.progressView = progressView;
        this.contentView = contentView;
        // A cancelled task restores the content to this value; a null content view records
        // VISIBLE.
        this.contentVisibility = (null == contentView) ? View.VISIBLE : contentView.getVisibility();
        this.timer = new ProgressTimer(this);
    }

    public ProgressTask(Activity activity, View contentView, int progressBarId) {
        this(activity.findViewById(progressBarId), contentView);
    }

    public ProgressTask(Activity activity, int contentId, int progressBarId) {
        this(activity, activity.findViewById(contentId), progressBarId);
    }

    public ProgressTask(Activity activity, int contentId) {
        this(activity, contentId, R.id.progressbar_layout);
    }

    public ProgressTask(Fragment fragment, int contentId) {
        // Both views are looked up in the fragment's root view, so if the fragment has none yet
        // both are null and visibility changes are skipped.
        this(findFragmentView(fragment, R.id.progressbar_layout), findFragmentView(fragment, contentId));
    }

    /**
     * Subclasses return false to skip the timer; completion still hides the progress view and sets
     * the content's visibility.
     */
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected void onPreExecute() {
        if (shouldShowProgress()) {
            timer.start();
        }
    }

    @Override
    protected void onPostExecute(Object object) {
        // Cancelling first stops a pending onFinish from showing progress after the result has
        // arrived.
        timer.cancel();
        updateVisibility(false);
    }

    @Override
    protected void onCancelled(Object object) {
        timer.cancel();
        updateVisibility(true);
    }

    private void updateVisibility(boolean cancelled) {
        setViewVisibility(progressView, View.GONE);
        setViewVisibility(contentView, cancelled ? contentVisibility : View.VISIBLE);
    }

    private static void setViewVisibility(View view, int visibility) {
        if (null != view) {
            view.setVisibility(visibility);
        }
    }

    private static View findFragmentView(Fragment fragment, int id) {
        if (null != fragment) {
            View view = fragment.getView();
            if (null != view) {
                return view.findViewById(id);
            }
        }

        return null;
    }

}
