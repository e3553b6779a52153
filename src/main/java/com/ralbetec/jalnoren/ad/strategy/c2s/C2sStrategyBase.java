/*
 * Base for strategies, keeping the request parameters they were built with.
 */
package com.ralbetec.jalnoren.ad.strategy.c2s;

public abstract class C2sStrategyBase {
    protected C2sRequestParams config;

    public C2sStrategyBase(C2sRequestParams config) {
        this.config = config;
    }
}
