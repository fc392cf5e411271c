/*
 * One-shot 250 ms countdown that, when it finishes, shows its task's progress view and hides its
 * content view; onTick does nothing.
 */
package com.lanletix.bgmonitor;

import android.os.CountDownTimer;
import android.view.View;

final class ProgressTimer extends CountDownTimer {

    final ProgressTask task;

    public ProgressTimer(ProgressTask task) {
        super(250, 251);
        this.task = task;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // do nothing
    }

    @Override
    public final void onFinish() {
        if (null != task.progressView) {
            task.progressView.setVisibility(View.VISIBLE);
        }

        if (null != task.contentView) {
            task.contentView.setVisibility(View.GONE);
        }
    }

}
