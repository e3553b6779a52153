/*
 * Pairs the ad unit an ad came from with the ad objects loaded for it, and gives the first of them
 * for formats that show a single ad.
 */
package com.ralbetec.jalnoren.ad.core;

import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.List;

/**
 * The unit an ad came from and the ad objects it loaded.
 */
public class BAdInfo {
    private final AdPlacement.AdUnit adUnit;
    private final List<AdNativeBean> adNativeBeanList;

    public BAdInfo(AdPlacement.AdUnit adUnit, List<AdNativeBean> adNativeBeanList) {
        this.adUnit = adUnit;
        this.adNativeBeanList = adNativeBeanList;
    }

    public AdPlacement.AdUnit getAdUnit() {
        return adUnit;
    }

    /**
     * The first ad object, or null when there is none.
     */
    public AdNativeBean getAdNativeBean() {
        // A null list and an empty list both give null, so callers need no size check.
        return adNativeBeanList == null || adNativeBeanList.isEmpty() ? null : adNativeBeanList.get(0);
    }

    public List<AdNativeBean> getAdNativeBeanListForLoad() {
        // Returns the list as it was passed to the constructor, null included.
        return adNativeBeanList;
    }
}
