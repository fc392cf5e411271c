package com.lanletix.bgmonitor.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the app's AsyncTasks in the test thread, in order, whenever settle() is called, so that a
 * screen's background loads and their onPostExecute finish before the test reads the screen.
 */
public final class OverviewTestSupport {
    private static final ArrayDeque<Runnable> queued = new ArrayDeque<>();

    private OverviewTestSupport() {
    }

    public static void queueAsyncTasks() {
        queued.clear();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                queued.add(command);
            }
        });
    }

    public static void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (queued.isEmpty()) {
                return;
            }
            while (!queued.isEmpty()) {
                queued.poll().run();
            }
        }
    }
}
