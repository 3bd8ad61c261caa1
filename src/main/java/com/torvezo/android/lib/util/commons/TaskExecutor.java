/*
 * Hands runnables to one process-wide cached pool, which creates threads on demand and reuses idle
 * ones, so jobs never wait behind each other. Nothing here shuts the pool down.
 */
package com.torvezo.android.lib.util.commons;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background jobs on one shared pool of threads.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
