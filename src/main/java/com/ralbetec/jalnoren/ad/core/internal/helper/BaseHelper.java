package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.IC2sGetPriceParam;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;

/**
 * One network's loader of one ad: the mediation drives it and reads its unit and tracking info.
 */
public abstract class BaseHelper {
    public Context mContext;
    private AdPlacement.AdUnit adUnit;
    private AdTrackInfo trackingInfo;

    public BaseHelper(Context context) {
        mContext = context;
    }

    public abstract boolean isLoaded();

    public void destroy() {
        destroyAd();
    }

    protected void destroyAd() {
    }

    public void destroyAdBeforeLoad() {
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Asks the network for a price for this param; false when the network has no such request.
     */
    public boolean getBiddingPrice(IC2sGetPriceParam param) {
        return false;
    }

    public void setBiddingResult(AdBiddingResult result) {
    }

    public void setBiddingPrice(float price) {
    }

    public AdPlacement.AdUnit getAdUnit() {
        return adUnit;
    }

    public void setAdUnit(AdPlacement.AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public AdTrackInfo getTrackingInfo() {
        return trackingInfo;
    }

    public void setTrackingInfo(AdTrackInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
    }
}
