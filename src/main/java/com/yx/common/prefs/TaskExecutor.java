/*
 * Static entry points over one shared thread pool.
 */
package com.yx.common.prefs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs SDK work (synchronous HTTP, TCP connects) off the calling thread, on a shared pool of
 * daemon threads.
 */
public class TaskExecutor {

    /**
     * The cached pool adds a thread whenever none is idle and reuses idle ones. Its daemon threads
     * do not keep the process alive and are named usdk-task-1, usdk-task-2 and so on.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count = 0;

        @Override
        public synchronized Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "usdk-task-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Unlike execute, an exception thrown by the task is kept in the returned Future instead of
     * ending the worker thread.
     */
    public static Future<?> submit(Runnable task) {
        return EXECUTOR.submit(task);
    }

    public static void runInBackground(Runnable task) {
        EXECUTOR.execute(task);
    }
}
