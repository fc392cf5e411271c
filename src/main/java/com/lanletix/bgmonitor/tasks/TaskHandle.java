package com.lanletix.bgmonitor.tasks;

import android.os.AsyncTask;

/**
 * Class that holds a reference to an {@link AsyncTask},
 * so that the task can be cancelled through it.
 */
public final class TaskHandle {
    /**
     * Task to be handled.
     */
    public AsyncTask task;
    
    /**
     * Calls {@link AsyncTask#cancel(boolean) cancel(boolean)} on the handled
     * task, if the task is set.
     */
    public final void cancelTask() {
        // Does nothing until a task is assigned; cancel(true) also interrupts the task's thread if
        // it is running.
        if (task != null) {
            task.cancel(true);
        }
    }
}
