/*
 * Callbacks for an ad load: success with the loaded unit and its data, failure with an AdError,
 * and a notice for auto-refresh loads.
 */
package com.ralbetec.jalnoren.ad.strategy.common;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.List;

/**
 *  Ad load callback interface, including auto refresh loads
 */
public interface AdLoadListener {
    void onLoad(AdParam.Base param, AdPlacement.AdUnit adUnit,List<AdNativeBean> adData);

    void onFail(AdError error);

    void onAutoRefreshLoad();

}
