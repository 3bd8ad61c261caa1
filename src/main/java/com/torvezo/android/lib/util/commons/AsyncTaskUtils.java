/*
 * Lets callers cancel a task that may be null or already done.
 */
package com.torvezo.android.lib.util.commons;

import android.os.AsyncTask;

/**
 * Helpers for {@link AsyncTask}.
 */
public final class AsyncTaskUtils {

    /**
     * Cancels the task unless it is null or already finished.
     */
    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        // cancel(true) also interrupts the worker thread if the task is running.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
