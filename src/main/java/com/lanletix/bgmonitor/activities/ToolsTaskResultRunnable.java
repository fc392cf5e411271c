/*
 * Carries a Pro status result to ToolsActivity.updateProStatus; ToolsTaskCallback runs it on the
 * UI thread.
 */
package com.lanletix.bgmonitor.activities;

final class ToolsTaskResultRunnable implements Runnable {
    final ToolsTaskCallback callback;
    final boolean hasPro;

    ToolsTaskResultRunnable(ToolsTaskCallback callback2, boolean hasPro2) {
        callback = callback2;
        hasPro = hasPro2;
    }

    public final void run() {
        callback.activity.updateProStatus(hasPro);
    }
}
