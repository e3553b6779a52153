/*
 * Called by an open provider when opening the target app fails.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * The result of an open provider's attempt to open an app.
 */
public interface IOpenAppCallback {
    void onFailed();
}
