/*
 * Gathers priced and failed ad units from a PriceStrategy for one placement and passes them to a
 * C2sResultListener in batches. start arms a refresh timer and a timeout timer with the same
 * delay, then runs the strategy, or finishes at once when there were no ad units. Batches wait in
 * two synchronized lists until the refresh timer fires; after that, each batch is flushed as it
 * arrives. The strategy's onFinish leads to finish, which stops the timers, flushes the rest,
 * reports onFinish and drops the listener.
 */
package com.ralbetec.jalnoren.ad.strategy.c2s;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class C2sRequestManager {
    /**
     * Units waiting for the next flush. These are synchronized lists because timer threads flush
     * them while strategy callbacks add to them.
     */
    private List<AdPlacement.AdUnit> successUnits = Collections.synchronizedList(new ArrayList<>());
    private List<AdPlacement.AdUnit> failedUnits = Collections.synchronizedList(new ArrayList<>());
    private long timeoutMillis;
    private String placementId;
    private C2sResultListener listener;
    private PriceStrategy priceStrategy;
    /**
     * This field is static, so every start call overwrites it with that manager's timeout, for all
     * instances.
     */
    private static long defaultTimeoutMillis = 5000;
    private Timer timeoutTimer;
    private Timer refreshTimer;
    private boolean timedOut;
    /**
     * Set when the refresh timer fires. From then on addUnits flushes every batch immediately.
     */
    private boolean refreshDue;
    /**
     * Also set by the strategy's onFinish, after which onTimeout no longer forwards to the
     * strategy.
     */
    private boolean noAdUnits;

    public C2sRequestManager(C2sRequestParams request) {
        this.placementId = request.placementId;
        this.timeoutMillis = request.timeoutMillis;
        if (request.adUnits != null && request.adUnits.size() > 0) {
            priceStrategy = new PriceStrategy(request);
        } else {
            this.noAdUnits = true;
        }
    }

    /**
     * Copies and clears both lists under the lock, then delivers sorted successes before failures
     * while still holding it, so deliveries from timer and strategy threads never overlap. With no
     * listener set, the copied units are cleared and dropped. Example: two successes and no
     * failures call only onSuccess.
     */
    private void flushResults() {
        synchronized (this) {
            int successLength = successUnits.size();
            int failedLength = failedUnits.size();
            if (successLength > 0 || failedLength > 0) {
                List<AdPlacement.AdUnit> flushSuccess = new ArrayList<>();
                List<AdPlacement.AdUnit> flushFailed = new ArrayList<>();
                synchronized (this) {
                    if (successLength > 0) {
                        flushSuccess.addAll(successUnits);
                        successUnits.clear();
                    }
                    if (failedLength > 0) {
                        flushFailed.addAll(failedUnits);
                        failedUnits.clear();
                    }
                }
                if (listener != null) {
                    if (flushSuccess.size() > 0) {
                        // AdUnit's natural ordering decides the order, and the listener gets this
                        // sorted copy rather than the internal list.
                        Collections.sort(flushSuccess);
                        listener.onSuccess(placementId, flushSuccess);
                    }
                    if (flushFailed.size() > 0) {
                        listener.onFailure(placementId, flushFailed);
                    }
                }
            }
        }
    }

    /**
     * Every call in this class passes isFinished as false, so flushing depends on refreshDue.
     * Example with a 3000 ms timeout: batches at 1000 ms wait, the refresh at 3000 ms flushes
     * them, and later batches go out at once.
     */
    private void addUnits(boolean isSuccess, List<AdPlacement.AdUnit> list, boolean isFinished) {
        synchronized (this) {
            if (isSuccess) {
                successUnits.addAll(list);
            } else {
                failedUnits.addAll(list);
            }
        }
        if (refreshDue || isFinished) {
            flushResults();
        }
    }

    /**
     * Proceeds only once noAdUnits is set, by the strategy's onFinish or, with nothing to price, at
     * construction. It stops both timers,
     * delivers what is left, calls onFinish, and then drops the listener.
     */
    private void finish() {
        if (noAdUnits) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            // The timers are cancelled first so that their pending tasks do not fire after
            // release.
            cancelTimeout();
            // The remaining units go out before onFinish, and the release that follows makes any
            // later flush deliver nothing.
            flushResults();
            C2sResultListener cb = listener;
            if (cb != null) {
                cb.onFinish(placementId);
            }
            release();
        }
    }

    /**
     * Zero or negative falls back to 5000 ms; for example, -1 gives 5000 and 3000 stays 3000.
     */
    private long getTimeout() {
        return timeoutMillis <= 0 ? 5000 : timeoutMillis;
    }

    private void release() {
        if (priceStrategy != null) {
            priceStrategy = null;
        }
        listener = null;
    }

    private void startRefreshTimer() {
        refreshTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                refreshDue = true;
                flushResults();
            }
        };
        refreshTimer.schedule(task, getTimeout());
    }

    /**
     * Starts the timer that stops the price requests once the timeout elapses.
     * @param timeout delay in milliseconds
     */
    protected void startTimeout(long timeout) {
        timeoutTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                synchronized (this) {
                    if (!timedOut) {
                        timedOut = true;
                        onTimeout();
                    }
                }
            }
        };
        timeoutTimer.schedule(task, timeout);
    }
    // start loading
    public void start(C2sResultListener listener) {
        // The listener is set before the timers and the strategy start, since flushes deliver only
        // to a non-null listener.
        this.listener = listener;
        startRefreshTimer();
        long timeout = getTimeout();
        defaultTimeoutMillis = timeout;
        startTimeout(timeout);

        // Without ad units no strategy runs, and the request finishes at once.
        if (priceStrategy != null) {
            priceStrategy.start(new C2sStrategyListener() {
                @Override
                public void onFinish() {
                    noAdUnits = true;
                    finish();
                }

                @Override
                public void onSuccess(List<AdPlacement.AdUnit> result) {
                    addUnits(true, result, false);
                }

                @Override
                public void onFailure(List<AdPlacement.AdUnit> result) {
                    addUnits(false, result, false);
                }
            });
        } else {
            // This runs synchronously, so the listener gets onFinish before start returns, and the
            // timers just started are cancelled.
            finish();
        }
    }

    public void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    protected void onTimeout() {
        if (!noAdUnits) {
            if (priceStrategy != null) {
                priceStrategy.onTimeout();
            }
        }
    }
}
