/*
 * Bundles the param, the context and the listener that receives the result of a helper's
 * client-side price request.
 */
package com.ralbetec.jalnoren.ad.core;

import android.content.Context;

/**
 * What a helper needs to answer a client-side price request.
 */
public interface IC2sGetPriceParam {
    AdParam.Base getParam();

    IAdListener.IBiddingListener getListener();

    Context getContext();
}
