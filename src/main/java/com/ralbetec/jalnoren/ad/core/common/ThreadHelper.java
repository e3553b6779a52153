/*
 * Posts tasks either to the main looper through a Handler or to one daemon scheduled executor
 * thread, so work tasks run one at a time in the order they fall due. A plain work post can't be
 * taken back; postWorkHandleThread stores each task's future in handleTasks keyed by the Runnable
 * itself, so removeWorkHandleThread must be given that same instance. Every work task is wrapped
 * by guard, because the executor would otherwise keep a thrown exception inside the future where
 * nobody sees it.
 */
package com.ralbetec.jalnoren.ad.core.common;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's threads: the UI thread, and one work thread whose delayed tasks can be cancelled.
 */
public class ThreadHelper {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private static final ScheduledExecutorService workExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "jalnoren-ad-work");
        // A daemon thread, so a pending task never keeps the JVM alive on its own.
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<Runnable, ScheduledFuture<?>> handleTasks = new ConcurrentHashMap<>();

    public static void postUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public static void postUiThread(Runnable runnable, long delayMs) {
        uiHandler.postDelayed(runnable, delayMs);
    }

    public static void postWorkThread(Runnable runnable) {
        postWorkThread(runnable, 0);
    }

    public static void postWorkThread(Runnable runnable, long delayMs) {
        // A negative delay is clamped to 0, so the task runs as soon as the thread is free.
        workExecutor.schedule(guard(runnable), Math.max(0, delayMs), TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the task on the work thread after delayMs; removeWorkHandleThread cancels it until then.
     */
    public static void postWorkHandleThread(Runnable runnable, long delayMs) {
        ScheduledFuture<?> future = workExecutor.schedule(() -> {
            // Removes the entry before running, so the map holds only tasks that are still
            // waiting.
            handleTasks.remove(runnable);
            guard(runnable).run();
        }, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
        // Posting the same Runnable again replaces it and cancels the earlier pending run, so only
        // the latest delay applies; cancel(false) lets a run that has already started finish.
        ScheduledFuture<?> old = handleTasks.put(runnable, future);
        if (old != null) {
            old.cancel(false);
        }
    }

    public static void removeWorkHandleThread(Runnable runnable) {
        ScheduledFuture<?> future = handleTasks.remove(runnable);
        if (future != null) {
            future.cancel(false);
        }
    }

    /**
     * A task that throws must not stop the work thread.
     */
    private static Runnable guard(Runnable runnable) {
        return () -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        };
    }
}
