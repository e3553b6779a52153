/*
 * Hands tasks to one cached thread pool that grows as needed and reuses idle threads, so tasks may
 * run concurrently.
 */
package com.ralbetec.jalnoren.base.proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on a background pool. */
public final class ThreadManager {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private ThreadManager() {
    }

    public static void run(Runnable task) {
        POOL.execute(task);
    }
}
