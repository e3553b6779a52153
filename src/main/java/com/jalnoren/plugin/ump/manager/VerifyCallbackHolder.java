/*
 * Holds at most one VerifyResultCallback at a time, shared between whoever opens the verification
 * screen and whoever reports its result. setCallback replaces any earlier callback, and callers
 * clear it by passing null once they have handled a result.
 */
package com.jalnoren.plugin.ump.manager;

import com.jalnoren.plugin.ump.callback.VerifyResultCallback;

/**
 * 验证结果回调持有者（单例）。
 */
public class VerifyCallbackHolder {

    private static volatile VerifyCallbackHolder instance;

    private VerifyResultCallback callback;

    public static VerifyCallbackHolder getInstance() {
        if (instance == null) {
            synchronized (VerifyCallbackHolder.class) {
                if (instance == null) {
                    instance = new VerifyCallbackHolder();
                }
            }
        }
        return instance;
    }

    public VerifyResultCallback getCallback() {
        return callback;
    }

    public void setCallback(VerifyResultCallback callback) {
        this.callback = callback;
    }
}
