/*
 * Delivers the observer's current result to its callback as a Runnable. Any exception the callback
 * throws is caught and printed, so it never reaches the thread running it.
 */
package com.jalnoren.plugin.shop.manager;

/**
 * Runs on the UI thread when the Play query fails: the callback gets the result map as it stands,
 * with only the entries that were cached before the query.
 */
class ErrorNotifier implements Runnable {
    final SkuDetailObserver observer;

    ErrorNotifier(SkuDetailObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        try {
            observer.callback.accept(observer.result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
