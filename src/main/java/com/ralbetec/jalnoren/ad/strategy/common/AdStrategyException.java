/*
 * Unchecked exception carrying an AdError, with its text in a public message field. getMessage()
 * stays null, since no message reaches the superclass.
 */
package com.ralbetec.jalnoren.ad.strategy.common;

import com.ralbetec.jalnoren.ad.core.AdError;

/**
 * 广告策略异常
 */
public class AdStrategyException extends IllegalStateException {
    public AdError error;
    public String message;

    public AdStrategyException(AdError error) {
        this.error = error;
        this.message = error.printStackTrace();
    }
}
