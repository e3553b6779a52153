/*
 * Keeps named steps in the order they were added, plus a pending list copied from them at start.
 * start and markDone each call next, which runs the head of the list or, once the list is empty,
 * runs the finish action exactly once.
 */
package com.ralbetec.jalnoren.baseservice.manager;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the start steps one after another on the home activity: each step starts when the one before
 * it is marked done, and when the last is done the finish action runs.
 */
public final class StartProcessManager {
    /** A start step: it ends itself with markDone(name, ...). */
    public interface Step {
        void run(Activity activity);
    }

    private static final StartProcessManager INSTANCE = new StartProcessManager();

    private final Map<String, Step> steps = new LinkedHashMap<>();
    private final List<String> done = new ArrayList<>();
    private List<String> pending = new ArrayList<>();
    private Runnable onFinish;
    private boolean started;

    public static StartProcessManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addStep(String name, Step step) {
        steps.put(name, step);
    }

    /** Runs the steps once; onFinish runs after the last of them is done. */
    public void start(Activity activity, Runnable onFinish) {
        synchronized (this) {
            if (started) return;
            started = true;
            this.onFinish = onFinish;
            // Steps added after start are never run; with no steps, onFinish runs at once.
            pending = new ArrayList<>(steps.keySet());
        }
        next(activity);
    }

    public void markDone(String name, Activity activity, Bundle extras) {
        synchronized (this) {
            // Only the step at the head can finish, so a repeated or out-of-turn markDone does
            // nothing.
            if (pending.isEmpty() || !pending.get(0).equals(name)) return;
            pending.remove(0);
            done.add(name);
        }
        next(activity);
    }

    private void next(Activity activity) {
        Step step = null;
        Runnable finish = null;
        synchronized (this) {
            if (pending.isEmpty()) {
                finish = onFinish;
                onFinish = null;
            } else {
                step = steps.get(pending.get(0));
            }
        }
        // The step runs outside the lock, so it may call markDone at once, which runs the next
        // step inside this call. With steps A and B, calling markDone(B) first is ignored,
        // markDone(A) runs B, and then markDone(B) runs onFinish.
        if (step != null) step.run(activity);
        else if (finish != null) finish.run();
    }

    public synchronized List<String> getDoneSteps() {
        return new ArrayList<>(done);
    }

    public synchronized boolean isFinished() {
        return started && pending.isEmpty();
    }
}
