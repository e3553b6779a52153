/*
 * Unlike AccountDataFactory, create() makes a new PageInAppDataSource on each call; that class
 * keeps no state, so instances may be shared or discarded.
 */
package com.ralbetec.jalnoren.eshop.data.factory;

import com.ralbetec.jalnoren.eshop.data.inapp.InAppDataSource;
import com.ralbetec.jalnoren.eshop.data.inapp.PageInAppDataSource;

/** Gives the source of the shop's goods catalogue. */
public final class InAppDataFactory {
    private static final InAppDataFactory INSTANCE = new InAppDataFactory();

    private InAppDataFactory() {
    }

    public static InAppDataFactory get() {
        return INSTANCE;
    }

    public InAppDataSource create() {
        return new PageInAppDataSource();
    }
}
